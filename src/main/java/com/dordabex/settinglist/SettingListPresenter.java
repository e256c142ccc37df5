/*
 * Loads one of three option lists (delays, ringtones or voice recordings), chosen by a type
 * string, and marks as selected the entry that matches the cached call configuration. Selections
 * and switch changes are sent to the server as config updates, and the outcomes are reported to
 * the view through callbacks. Ringtones are fetched into a file cache, with a list of in-flight
 * URLs preventing duplicate downloads, and can be played through the shared audio player.
 * setCallConfigs must be called before loadVoices for the initial selection to reflect saved
 * settings. loadVoices must run before selectVoice, or no type is known and nothing is saved.
 */
package com.dordabex.settinglist;

import android.text.TextUtils;

import com.app.audio2.AudioPlayer;
import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CallVoiceListP;
import com.app.model.protocol.bean.CallVoice;
import com.app.model.protocol.bean.FakeCallConfigs;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SettingListPresenter extends BaseProtocolPresenter {

    private SettingListView view;
    private UserController controller;
    private List<CallVoice> voices;
    private CallVoiceListP voiceListResult;
    private FakeCallConfigs callConfigs;
    /**
     * Index into voices of the checked entry; it starts at 0 and keeps its old value when no entry
     * matches the saved configuration.
     */
    private int selectedIndex = 0;
    private String type;//用来区分是什么数据类型list
    /**
     * URLs whose download has started but not finished; each is removed by both the success and
     * the failure handler.
     */
    private List<String> downloadingUrls;

    public SettingListPresenter(SettingListView iView) {
        super();
        this.view = iView;
        voices = new ArrayList<>();
        voiceListResult = new CallVoiceListP();
        controller = Controllers.user();
        downloadingUrls = new ArrayList<>();
    }

    public List<CallVoice> getVoices() {
        return voices;
    }

    public CallVoice getVoice(int pos) {
        // Returns null instead of throwing for any position outside the list, e.g. pos 3 when
        // there are 3 entries.
        if (voices == null || voices.size() <= pos || pos < 0) {
            return null;
        }
        return voices.get(pos);
    }

    /**
     * Each known type maps to its own controller request, and all of them share one list callback;
     * an unknown type shows progress but sends no request.
     */
    public void loadVoices(String type) {
        this.type = type;
        view.showProgress();
        if ("call_time".equals(type)) {
            controller.getDelays(voiceListCallback);
        } else if ("ring_and_shock".equals(type)) {
            controller.getRingtones(voiceListCallback);
        } else if ("call_content".equals(type)) {
            controller.getAudios(voiceListCallback);
        }
    }

    /**
     * Shared by both update methods and cleared before each call, so each request carries a single
     * key.
     */
    private Hashtable<String, String> requestParams = new Hashtable<>();

    /**
     * The switch has already flipped in the UI, so whenever the update fails the view is told to
     * restore the opposite value, !checked.
     */
    public void updateSwitch(boolean checked, String type) {
        requestParams.clear();
        requestParams.put(type, checked ? "1" : "0");
        controller.updateFakeCallConfigs(requestParams, new RequestDataCallback() {
            @Override
            public void dataCallback(final int id, final Object object) {
                onConfigResult(id, (FakeCallConfigs) object);
            }

            public void onConfigResult(final int id, final FakeCallConfigs configs) {
                // If checkProtocol rejects the response or the server reports an error, the switch
                // is rolled back; on success the server's message is still shown.
                if (checkProtocol(configs, true)) {
                    view.showToast(configs.getError_reason());
                    if (configs.isErrorNone()) {
                        view.onSwitchUpdated(checked, type);
                    } else {
                        view.setSwitchChecked(!checked, type);
                    }
                } else {
                    view.setSwitchChecked(!checked, type);
                }
            }
        });
    }

    /**
     * Sends a single key/value pair as a config update. Success goes to onSettingSaved, a server
     * error shows its reason, and a rejected response shows a generic failure message.
     */
    public void updateSetting(String key, String value) {
        requestParams.clear();
        requestParams.put(key, value);
        controller.updateFakeCallConfigs(requestParams, new RequestDataCallback() {
            @Override
            public void dataCallback(final int id, final Object object) {
                onConfigResult(id, (FakeCallConfigs) object);
            }

            public void onConfigResult(final int id, final FakeCallConfigs configs) {
                if (checkProtocol(configs, true)) {
                    if (configs.isErrorNone()) {
                        view.onSettingSaved();
                    } else {
                        view.showMessage(configs.getError_reason());
                    }
                } else {
                    view.showMessage("更新失败");
                }
            }
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The index is stored first because saveSelectedVoice reads it to build the request.
     */
    public void selectVoice(int index) {
        selectedIndex = index;
        saveSelectedVoice();
    }

    public String getType() {
        return type;
    }

    public CallVoiceListP getVoiceList() {
        return voiceListResult;
    }

    /**
     * Shared by all three list requests; the branch taken depends on which list the response
     * carries, checked in the order audios, rings, delays.
     */
    private RequestDataCallback<CallVoiceListP> voiceListCallback = new RequestDataCallback<CallVoiceListP>() {
        @Override
        public void dataCallback(CallVoiceListP object) {
            onVoiceListLoaded(object);
        }

        public void onVoiceListLoaded(CallVoiceListP result) {
            // Progress is closed before the response is examined, so it also ends on errors.
            view.requestDataFinish();
            if (checkProtocol(result, true)) {
                // Error 0 means success; the whole result is kept so the widget can read the sound
                // and shock flags from it.
                if (result.getError() == 0) {
                    voiceListResult = result;
                    if (result.getAudios() != null) {  //语音
                        voices = result.getAudios();
                        if (callConfigs != null && callConfigs.getAudio() != null) {
                            for (int i = 0; i < voices.size(); i++) {
                                // Audios and rings are matched to the saved configuration by id;
                                // the first match wins.
                                if (TextUtils.equals(callConfigs.getAudio().getId(), voices.get(i).getId())) {
                                    selectedIndex = i;
                                    break;
                                }
                            }
                        }
                    } else if (result.getRings() != null) {  //铃声
                        voices = result.getRings();
                        if (callConfigs != null && callConfigs.getRing() != null) {
                            for (int i = 0; i < voices.size(); i++) {
                                if (TextUtils.equals(callConfigs.getRing().getId(), voices.get(i).getId())) {
                                    selectedIndex = i;
                                    break;
                                }
                            }
                        }
                        // The saved ringtone is pre-fetched without playing, so a later tap can
                        // play it from the cache.
                        if (voices != null && voices.size() > 0) {
                            downloadVoice(voices.get(selectedIndex).getUrl(), false);
                        }
                    } else if (result.getDelays() != null) {  //延迟
                        voices = result.getDelays();
                        if (callConfigs != null) {
                            for (int i = 0; i < voices.size(); i++) {
                                // Delays are matched by value, not by id: a saved delay of 10
                                // selects the first entry whose delay is 10.
                                if (callConfigs.getDelay() == voices.get(i).getDelay()) {
                                    selectedIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                    // The view is told whether the current list is empty so it can react to an
                    // empty result.
                    view.refreshData(voices.isEmpty());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };

    /**
     * The existence check in downloadVoice relies on this path being derived from the URL alone.
     */
    public String getCachePath(String url) {
        return FileUtil.getCacheFilePath(url);
    }


    /**
     * Plays straight from the cache when the file exists. Otherwise it starts one download per
     * URL, skips repeat requests while that download is in flight, and plays after success only if
     * autoPlay is set.
     */
    public void downloadVoice(final String url, final boolean autoPlay) {
        File file = new File(getCachePath(url));
        if (file.exists()) {
            MLog.i("jdoe", "音频文件已经存在：" + url);
            if (autoPlay) {
                playFile(getCachePath(url));
            }
        } else {
            // A repeat request for a URL that is still downloading returns without playing, even
            // when autoPlay is true.
            if (downloadingUrls.contains(url)) {
                MLog.i("jdoe", "正在下载这个音频：" + url);
                return;
            }
            downloadingUrls.add(url);
            HTTPCaller.Instance().downloadFile(url, new DownloadFileHandler(url, getCachePath(url), false, null) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    MLog.i("jdoe", "下载完成：" + url);
                    if (autoPlay) {
                        playFile(getCachePath(url));
                    }
                    downloadingUrls.remove(url);
                    view.onDownloadSuccess();
                }

                @Override
                public void onFailure(int statusCode, byte[] binaryData) {
                    super.onFailure(statusCode, binaryData);
                    MLog.i("jdoe", "下载失败：" + url);
                    downloadingUrls.remove(url);
                    view.onDownloadFailed();
                }
            });
        }

    }

    /**
     * Whatever the shared player holds is released first, so a new preview replaces the previous
     * one.
     */
    private void playFile(String filePath) {
        AudioPlayer.getInstance().release();
        AudioPlayer.getInstance().play(filePath, null);
    }

    /**
     * Maps the type to a server key: ring_id and audio_id send the entry's id, and delay sends its
     * delay as a string.
     */
    public void saveSelectedVoice() {
        if ("ring_and_shock".equals(type)) {
            updateSetting("ring_id", getVoice(selectedIndex).getId());
        } else if ("call_time".equals(type)) {
            updateSetting("delay", getVoice(selectedIndex).getDelay() + "");
        } else if ("call_content".equals(type)) {
            updateSetting("audio_id", getVoice(selectedIndex).getId());
        }
    }

    public void setCallConfigs(FakeCallConfigs callConfigs) {
        this.callConfigs = callConfigs;
    }

    @Override
    public BaseView getView() {
        return view;
    }

}
