/*
 * Holds a package name and ANR content, which ReportAnrFile reads once in the constructor.
 * toKvList turns them into an upload list: one anr_content entry, or an empty list when the
 * content is "".
 */
package com.tellanix.glog.model;

import android.content.Context;

import com.tellanix.ReportAnrFile;
import com.tellanix.glog.Kv;
import com.tellanix.glog.Kvable;

import java.util.ArrayList;
import java.util.List;

public class AnrInfo implements Kvable {
    public String anr_content = "";
    public String package_name;

    /**
     * The content is read only here; later changes to the ANR file are not reflected in this
     * object.
     */
    public AnrInfo(Context context){
        package_name = context.getPackageName();
        ReportAnrFile reportAnrFile = new ReportAnrFile(context,package_name);
        anr_content = reportAnrFile.getAnrContent();
    }

    @Override
    public List<Kv> toKvList() {
        List<Kv> kvList = new ArrayList<>();
        if(!"".equals(anr_content)){
            kvList.add(new Kv(Key.anr_content, anr_content));
        }
        return kvList;
    }

    public static final class Key {
        public static final String anr_content = "anr_content";
    }
}
