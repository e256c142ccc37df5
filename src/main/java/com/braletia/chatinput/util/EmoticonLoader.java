/*
 * Reads emoticon definitions and images, either from the app's assets when DefaultPluginManager
 * has no default plugin, or from files under that plugin's file path. loadEmoticons parses the XML
 * into Emoticon objects and stores the chosen base directory in the static basePath. In plugin
 * mode, loadBitmap resolves image paths against that same basePath, so loadEmoticons has to run
 * first. getEmoticonMap builds a tag-to-emoticon map from loadEmoticons for rendering text. Read
 * and parse failures are printed and return an empty list.
 */
package com.braletia.chatinput.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.plugin.PluginB;
import com.app.plugins.DefaultPluginManager;
import com.app.util.MLog;
import com.braletia.chatinput.model.Emoticon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EmoticonLoader {

    private static List<Emoticon> emoticonCache;
    private static String basePath = "";
    private static Map<String, Emoticon> emoticonMap;

    public static Map<String, Emoticon> getEmoticonMap(Context context) {
        // A map that has entries is returned as is. Otherwise a new map replaces it and is filled,
        // so an empty load is tried again on the next call.
        if (emoticonMap != null && emoticonMap.size() > 0) {
            return emoticonMap;
        } else {
            emoticonMap = new HashMap<>();
        }

        List<Emoticon> list = loadEmoticons(context, "emoticon/emoticon.xml");
        for (Emoticon e : list) {
            // The map is keyed by tag, which is what buildSpannableFromMap looks up for each
            // bracketed match. A later entry with the same tag replaces an earlier one.
            emoticonMap.put(e.getTag(), e);
        }
        return emoticonMap;
    }

    public static List<Emoticon> loadEmoticons(Context context, String xmlPath) {
        if (emoticonCache != null && emoticonCache.size() > 0) {
            return emoticonCache;
        }

        PluginB anotherPlugin = DefaultPluginManager.getInstance().getDefaultPlugin();
        if (anotherPlugin == null) {
            // This asset URL prefix only goes into the logged name; the asset branch below opens
            // xmlPath directly.
            basePath = "file:///android_asset";
        } else {
            basePath = anotherPlugin.getFilePath();
        }
        String fileName = basePath + "/" + xmlPath;


        MLog.i("jdoe", "fileName:" + fileName);

        List<Emoticon> emoticons = new ArrayList<>();
        InputStream is = null;
        try {
            if (anotherPlugin == null) {
                is = context.getAssets().open(xmlPath);
            } else {
                File file = new File(fileName);
                // A missing plugin file gives an empty list rather than an error.
                if (!file.exists()) {
                    return emoticons;
                }
                is = new FileInputStream(file);
            }

            /**
             * 获取DocumentBuilderFactory
             */
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Entity references are kept as unexpanded nodes in the parsed tree.
            dbf.setExpandEntityReferences(false);
            /**
             * 获取对应的DocumentBuilder
             */
            DocumentBuilder db = dbf.newDocumentBuilder();
            /**
             * 获取Document
             */
            Document document = db.parse(is);

            /**
             * 获取根元素
             */
            Element rootElement = document.getDocumentElement();
            /**
             * 得到根元素下的所有Emoticon元素集合
             */
            NodeList emoticonNodeList = rootElement.getElementsByTagName("Emoticon");
            // getElementsByTagName searches all descendants in document order, so nested Emoticon
            // elements count too.
            for (int i = 0; i < emoticonNodeList.getLength(); i++) {
                Element emoticonElement = (Element) emoticonNodeList.item(i);
                // getAttribute returns an empty string for a missing attribute, so key, tag and
                // file are never null here.
                String key = emoticonElement.getAttribute("Key");
                String tag = emoticonElement.getAttribute("Tag");

                String fileString = emoticonElement.getAttribute("File");

                Emoticon emoticon = new Emoticon(key, tag, "" + fileString);
                emoticons.add(emoticon);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return emoticons;
    }


    /**
     * Decodes one image, from the assets when there is no plugin, or from basePath plus imagePath
     * when there is one. It returns null when the plugin file is missing, the read fails or
     * BitmapFactory cannot decode the data.
     */
    public static Bitmap loadBitmap(Context context, String imagePath) {
        Bitmap bitmap = null;
        try {
            InputStream is;
            PluginB anotherPlugin = DefaultPluginManager.getInstance().getDefaultPlugin();
            // The plugin is looked up again on every call, so it can differ from the one
            // loadEmoticons used to set basePath.
            if (anotherPlugin == null) {
                is = context.getAssets().open(imagePath);
            } else {
                //笑脸文件路径
                String fileName = basePath + "/" + imagePath;
                File file = new File(fileName);
                if (!file.exists()) {
                    return null;
                }
                is = new FileInputStream(file);
            }
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
