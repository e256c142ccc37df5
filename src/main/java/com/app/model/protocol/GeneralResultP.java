package com.app.model.protocol;

/**
 * Reply that carries only the envelope (error, error_reason, sid).
 */
public class GeneralResultP extends BaseProtocol {
}
