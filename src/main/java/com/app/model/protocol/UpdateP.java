/*
 * All three are public fields read directly; a missing file_url is null rather than empty, so both
 * values need handling.
 */
package com.app.model.protocol;

/**
 * Update check reply: file_url of the new package (empty = no update), force_update 1 = must
 * update. isManualDownload is set by the client.
 */
public class UpdateP extends BaseProtocol {
    public String file_url;
    public int force_update;
    public boolean isManualDownload;
}
