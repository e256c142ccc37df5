/*
 * Keeps the list of server base URLs and the one in current use, and saves both through SPManager.
 * The list starts from the Base64-encoded URLs given to the constructor. updateUrls then merges it
 * with comma-separated additions and discards stored under "new_add_urls" and "discard_urls".
 * getNextUrl rotates currentUrl through the list, and the two replaceDomain methods rewrite the
 * stored additions and discards, rebuild the list and may save a new "current_url". getURL joins
 * relative paths onto currentUrl, while isOurHost and isOurUrl match text against the list.
 */
package com.app.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UrlManager {
    /**
     * Decoded built-in URLs plus stored additions, minus stored discards. updateUrls replaces it
     * as a whole, and its order is the rotation order getNextUrl follows.
     */
    private String[] urls = null;

    public String currentUrl = null;//优先读取历史数据

    /**
     * The URLs are decoded and merged with the stored changes before the saved "current_url" is
     * checked, so the check runs against the final list and not just the built-ins.
     */
    public UrlManager(String[] log_urls, Context context) {
        if (null != log_urls && log_urls.length > 0) {
            urls = Arrays.copyOf(log_urls, log_urls.length);
        }

        if (null != urls && urls.length > 0) {
            for (int i = 0; i < log_urls.length; i++) {
                // Each entry is replaced in place by its Base64-decoded bytes, turned into text
                // with the platform default charset.
                urls[i] = new String(Base64.decode(urls[i], Base64.DEFAULT));
            }
        }

        updateUrls();

        currentUrl = SPManager.getInstance().getString("current_url");
        // A saved URL that contains none of the known server URLs is cleared. The fallback is
        // Util.getUrl(context) if Util.isURL accepts it, and otherwise the first list entry.
        if (!isOurUrl(currentUrl)) {
            currentUrl = "";
        }
        if (TextUtils.isEmpty(currentUrl)) {
            String url = Util.getUrl(context);
            if (Util.isURL(url)) {
                // This fallback value is not written to "current_url" here.
                currentUrl = url;
            } else {
                // With currentUrl empty, getNextUrl takes urls[0] and saves it.
                getNextUrl("");
            }
        }

        MLog.i("ansen", "initServerUrl currentServerUrl:" + currentUrl);
    }

    //切换域名
    public synchronized void getNextUrl(String orginUrl) {
        // Moves currentUrl to the entry after it in urls, wrapping to the start, and saves it.
        // With urls [a, b, c]: current b gives c, current c gives a, an empty current gives a, and
        // a current not in the list gives b. Does nothing when the list is empty.
        if (null == urls || urls.length == 0) {
            return;
        }
        // A non-empty orginUrl names the URL the caller wants to move away from. If currentUrl no
        // longer contains it, the list has already moved on and currentUrl is left as it is.
        if (!TextUtils.isEmpty(orginUrl)) {
            if (currentUrl.indexOf(orginUrl) == -1) {
                return;
            }
        }
        int index = 0;
        if (!TextUtils.isEmpty(currentUrl)) {
            int i = 0;
            for (; i < urls.length; i++) {
                if (urls[i].equals(currentUrl)) {
                    break;
                }
            }
            // When the URL is not found, i is reset to 0, so the next step picks index 1 if there
            // is more than one URL.
            if (i >= urls.length) {
                i = 0;
            }

            // The last entry, or a list of one entry, leaves index at 0 and wraps to the first
            // URL.
            if (i < urls.length - 1) {
                index = i + 1;
            }
        }

        currentUrl = urls[index];

        MLog.d("cody", "save current url " + currentUrl);

        SPManager.getInstance().putString("current_url", currentUrl);
    }

    /**
     * Builds a request URL from urlPath and returns null for an empty path.
     */
    public String getURL(String urlPath, boolean ssl) {
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }

        String url = null;

        // A path with an http or https scheme anywhere in it is returned unchanged.
        if (urlPath.contains("https://") || urlPath.contains("http://")) {
            return urlPath;
        }

        if (Util.isUrl(urlPath)) {
            if (ssl) {
                url = "https://" + urlPath;
            } else {
                url = "http://" + urlPath;
            }
        } else {
            if (urlPath.startsWith("/")) {
                url = currentUrl + urlPath;
            } else {
                url = currentUrl + "/" + urlPath;
            }
        }
        return url;
    }

    /**
     * Size of the merged list, or 0 when there is none.
     */
    public int urlCount() {
        return urls == null ? 0 : urls.length;
    }

    /**
     * Records discard_domain as discarded and new_domain as added; either may be empty. It then
     * rebuilds the list and moves currentUrl. It returns at once when both are empty or when they
     * are equal.
     */
    public synchronized void replaceDomain(String discard_domain, String new_domain) {

        if (TextUtils.isEmpty(new_domain) && TextUtils.isEmpty(discard_domain)) {
            return;
        }
        if (TextUtils.equals(new_domain, discard_domain)) {
            return;
        }

        // Each argument is Base64-decoded only when Util.isBase64 accepts it, so plain text passes
        // through unchanged.
        if (!TextUtils.isEmpty(new_domain)) {
            if (Util.isBase64(new_domain)) {
                if (Util.isBase64(new_domain)) {
                    new_domain = new String(Base64.decode(new_domain, Base64.DEFAULT));
                }
            }
        }


        if (!TextUtils.isEmpty(discard_domain)) {
            if (Util.isBase64(discard_domain)) {
                if (Util.isBase64(discard_domain)) {
                    discard_domain = new String(Base64.decode(discard_domain, Base64.DEFAULT));
                }
            }
        }

        String[] arrDiscardUrls = getUrlsFromSp("discard_urls");

        // A new_domain that was discarded earlier is taken out of the stored discard list, so
        // updateUrls keeps it. This is done by clearing the key and re-appending every other
        // entry.
        if (null != arrDiscardUrls && !TextUtils.isEmpty(new_domain)) {
            boolean isExist = false;
            List<String> listAllDiscardUrl = new ArrayList<>();
            for (String item : arrDiscardUrls) {
                if (item.equals(new_domain)) {
                    isExist = true;
                    continue;
                }
                listAllDiscardUrl.add(item);
            }

            if (isExist) {
                SPManager.getInstance().putString("discard_urls", "");
                for (String item : listAllDiscardUrl) {
                    saveUrlsToSp("discard_urls", item);
                }
            }
        }

        // saveUrlsToSp ignores empty values, so an empty argument leaves its list unchanged.
        saveUrlsToSp("discard_urls", discard_domain);

        saveUrlsToSp("new_add_urls", new_domain);
        updateUrls();

        // If the current URL was just discarded, rotation starts from an empty currentUrl and so
        // picks the first remaining entry.
        if (TextUtils.equals(discard_domain, currentUrl)) {
            currentUrl = "";
            getNextUrl("");
        }

        // A non-empty new_domain becomes current and is saved, replacing any URL picked by the
        // rotation above.
        if (!TextUtils.isEmpty(new_domain)) {
            currentUrl = new_domain;
            SPManager.getInstance().putString("current_url", currentUrl);
        }
    }

    /**
     * Replaces all stored additions and discards with new_domains and makes the first entry
     * current.
     */
    public synchronized void replaceDomain(List<String> new_domains) {
        if (null == new_domains || new_domains.isEmpty()) {
            return;
        }

        // Both stored lists are cleared before the loop. An empty entry returns from inside the
        // loop, leaving them cleared and urls not rebuilt.
        SPManager.getInstance().putString("discard_urls", "");
        SPManager.getInstance().putString("new_add_urls", "");
        List<String> tmpDomains = new ArrayList<>();

        StringBuilder stringBuilderNewDomain = new StringBuilder();

        for (String tmpDomain : new_domains) {
            if (TextUtils.isEmpty(tmpDomain)) {
                return;
            }

            if (Util.isBase64(tmpDomain)) {
                if (Util.isBase64(tmpDomain)) {
                    tmpDomain = new String(Base64.decode(tmpDomain, Base64.DEFAULT));
                }
            }
            tmpDomains.add(tmpDomain);

            // Entries are joined with a trailing comma, as in "a,b,". String.split drops the
            // trailing empty piece when the list is read back.
            stringBuilderNewDomain.append(tmpDomain).append(",");
        }

        SPManager.getInstance().putString("new_add_urls", stringBuilderNewDomain.toString());
        updateUrls();

        currentUrl = tmpDomains.get(0);
        SPManager.getInstance().putString("current_url", currentUrl);
    }

    /**
     * Rebuilds urls in three steps: non-empty current entries, then stored additions not yet
     * present, then each stored discard removed. It starts from the current urls rather than the
     * constructor input. Entries added earlier therefore stay, and entries removed earlier stay
     * removed, even after the stored lists are cleared.
     */
    private void updateUrls() {
        String[] arrDiscardUrls = getUrlsFromSp("discard_urls");
        String[] arrNewAddUrls = getUrlsFromSp("new_add_urls");


        List<String> newUrls = new ArrayList<>();

        if (null != urls && urls.length > 0) {
            for (String originItem : urls) {
                if (!TextUtils.isEmpty(originItem)) {
                    newUrls.add(originItem);
                }
            }
        }

        if (null != arrNewAddUrls && arrNewAddUrls.length > 0) {
            for (String item : arrNewAddUrls) {
                if (!newUrls.contains(item)) {
                    newUrls.add(item);
                }
            }
        }

        if (null != arrDiscardUrls && arrDiscardUrls.length > 0) {
            for (String item : arrDiscardUrls) {
                // List.remove(Object) takes out only the first matching entry.
                if (newUrls.contains(item)) {
                    newUrls.remove(item);
                }
            }
        }

        String[] tmpUrls = new String[newUrls.size()];
        for (int i = 0; i < newUrls.size(); i++) {
            tmpUrls[i] = newUrls.get(i);
        }

        urls = Arrays.copyOf(tmpUrls, tmpUrls.length);
    }

    /**
     * Appends value to the comma-separated list under key, creating the list if it is empty. The
     * duplicate check is contains on the whole stored string, so a value that already appears
     * inside another entry is not appended.
     */
    private void saveUrlsToSp(String key, String value) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return;
        }
        String strUrls = SPManager.getInstance().getString(key);
        if (!TextUtils.isEmpty(strUrls)) {
            if (strUrls.contains(value)) {
                return;
            }
            strUrls += "," + value;
            SPManager.getInstance().putString(key, strUrls);
        } else {
            SPManager.getInstance().putString(key, value);
        }
    }

    private String getJoinString(String[] paths, String separator) {
        if (paths == null || paths.length == 0) {
            return "";
        }

        String result = "";

        for (String path : paths) {
            if (Util.isBase64(path)) {
                path = new String(Base64.decode(path, Base64.DEFAULT));
            }
            result += path + separator;
        }

        int index = result.lastIndexOf(separator);
        if (index < 0) {
            return result;
        } else {
            return result.substring(0, index);
        }
    }

    /**
     * Splits the stored comma-separated string. Returns null for an empty key or when SPManager
     * returns null.
     */
    private String[] getUrlsFromSp(String key) {

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String tmpUrls = SPManager.getInstance().getString(key);
        if (null != tmpUrls) {
            return tmpUrls.split(",");
        }
        return null;
    }

    public boolean isOurHost(String host) {
        if (urlCount() < 1) {
            return false;
        }

        host = host.toLowerCase();

        boolean bIsOur = false;
        for (String url : urls) {
            url = url.toLowerCase();
            if (url.indexOf(host) != -1) {
                bIsOur = true;
                break;
            }
        }
        return bIsOur;
    }

    public boolean isOurUrl(String url) {
        if (TextUtils.isEmpty(url) || urlCount() < 1) {
            return false;
        }

        url = url.toLowerCase();
        boolean bIsOur = false;
        for (String server : urls) {
            server = server.toLowerCase();
            if (url.indexOf(server) != -1) {
                bIsOur = true;
                break;
            }
        }
        return bIsOur;
    }
}
