/*
 * Loads a default configuration from XML, but only when Constant.OPEN_DEFAULT_SETTING is on.
 * readDefaultSettingFromXml pairs a fresh XmlSetting with an xmlHandler, opens a stream through
 * getDefaultSettingStream and passes both to Analysis.parser. The parser's callbacks fill the
 * XmlSetting and then copy it into Constant.
 */
package com.pellenia.setting;

import android.content.Context;
import android.os.Environment;

import com.pellenia.analysis.Analysis;
import com.pellenia.base.Constant;
import com.seldenia.logger.Logg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DefaultSetting {
    private static final String TAG = "DefaultSetting";

    public static void readDefaultSettingFromXml(Context context) {
        if (Constant.OPEN_DEFAULT_SETTING) {
            Logg.d(TAG, "Test model,open default setting");
            XmlSetting xmlSetting = new XmlSetting();
            xmlHandler mXmlHandler = new xmlHandler(xmlSetting);
            InputStream in = getDefaultSettingStream(context);
            // A null stream means no source could be opened, so parsing is skipped and Constant
            // keeps its current values.
            if (in == null) {
                Logg.d(TAG, "Test model,Load default setting failed");
            } else {
                Analysis.parser(mXmlHandler, in);
            }
        }
    }

    private static InputStream getDefaultSettingStream(final Context context) {
        InputStream in = null;
        // Both sources sit inside this check, so when external storage is not mounted even the
        // bundled asset is not tried and null is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File mFile = new File(Environment.getExternalStorageDirectory() + "/" + "YTSetting" + "/DefaultSetting.xml");
            if (mFile.exists()) {
                try {
                    in = new FileInputStream(mFile);
                } catch (FileNotFoundException e) {
                    Logg.d(TAG, "Test model,read default xml failed");
                    e.printStackTrace();
                }
            } else {
                // The asset copy is used only when the YTSetting file is absent; a file that
                // exists but fails to open also yields null.
                try {
                    in = context.getResources().getAssets().open("DefaultSetting.xml");
                    Logg.d(TAG, "Test model,can't find default xml in YTSetting folder,load default setting of Sample_Carrier");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return in;
    }
}
