// Stand-in for the resource ids of Matisse (com.zhihu.matisse, not served) that the app reads. As in
// an app build, where a library's R holds the merged resources, its launcher icon is the app's own
// (looked up by name, so that this file compiles before the app's icon exists).
package com.zhihu.matisse;

public final class R {
    public static final class mipmap {
        public static final int ic_launcher = appMipmap("ic_launcher");
    }

    private static int appMipmap(String name) {
        try {
            return Class.forName("com.melrador.saasapp.R$mipmap").getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return android.R.mipmap.sym_def_app_icon;
        }
    }
}
