/*
 * Describes a bundled icon font to the Iconics library by mapping each Icon enum constant's name
 * to its glyph character, reporting the font's metadata, and loading the Typeface from the app's
 * assets on first request. The Icon enum is the only source of keys: getIcon, getCharacters,
 * getIcons and getIconCount all derive their results from Icon.values(), so adding a constant
 * updates each of them. Each Icon reports the companion's shared instance as its typeface, so
 * lookups that start from an icon lead back to one SimbaITypeface and its cached Typeface.
 */
package com.melrador.simba.widget

import android.content.Context
import android.graphics.Typeface

import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface

import java.util.LinkedList

class SimbaITypeface : ITypeface {

    /**
     * Resolved under the assets folder "fonts/", so the font file must be packaged there under
     * exactly this name.
     */
    private val TTF_FILE_NAME = "simba.ttf"

    /**
     * Filled by the first successful getTypeface call; a failed load leaves it null, so the next
     * call tries to load again.
     */
    private var mTypeface: Typeface? = null

    /**
     * Replaced by a freshly built map on every getCharacters call.
     */
    private var mChars: HashMap<String, Char> = HashMap()

    /**
     * Icon.valueOf needs the exact constant name, including its prefix, and throws
     * IllegalArgumentException for an unknown key instead of returning a fallback icon.
     */
    override fun getIcon(key: String): IIcon {
        return Icon.valueOf(key)
    }

    override fun getCharacters(): HashMap<String, Char> {
        val icons: HashMap<String, Char> = HashMap()
        for (icon in Icon.values()) {
            icons[icon.name] = icon.character
        }
        mChars = icons
        return mChars

    }

    /**
     * Counts the enum constants directly, so it does not depend on getCharacters having run.
     */
    override fun getIconCount(): Int {
        return Icon.values().size
    }

    /**
     * Returns a new list on every call, in enum declaration order, so a caller can modify it
     * without affecting the enum.
     */
    override fun getIcons(): MutableCollection<String> {
        val iconKeys: MutableCollection<String> = LinkedList()
        Icon.values().forEach { icon ->
            iconKeys.add(icon.name)
        }
        return iconKeys
    }

    /**
     * Iconics matches this prefix against icon keys to pick which font draws them.
     */
    override fun getMappingPrefix(): String {
        return "sim"
    }

    override fun getFontName(): String {
        return "Simba"
    }

    override fun getVersion(): String {
        return "0.0.1"
    }

    override fun getAuthor(): String {
        return "SimBa"
    }

    override fun getUrl(): String {
        return "https://maker.example/"
    }

    /**
     * Loading is deferred until a Context is supplied; any exception from createFromAsset, such as
     * a missing asset, yields null instead of propagating.
     */
    override fun getTypeface(context: Context): Typeface? {
        if (null == mTypeface) {
            try {
                mTypeface = Typeface.createFromAsset(context.assets, "fonts/$TTF_FILE_NAME")
            } catch (e: Exception) {
                return null
            }
        }
        return mTypeface
    }

    override fun getDescription(): String {
        return "Simba"
    }

    override fun getLicense(): String {
        return "Private"
    }

    override fun getLicenseUrl(): String {
        return "--"
    }

    /**
     * character holds the glyph's code point in the font file; it is a var, so changing it at
     * runtime changes the glyph for every user of that constant.
     */
    enum class Icon(internal var character: Char) : IIcon {
        sim_bodadianhua('\ue653'),
        sim_bodadianhua_new('\ue609'),
        sim_fabupengyouquan('\ue654'),
        sim_gengduo('\ue655'),
        sim_gengduo_new('\ue60a'),
        sim_fanhui('\ue656'),
        sim_sanjiaoxing('\ue6b0'),
        sim_sousuoqian('\ue658'),
        sim_shezhi('\ue659'),
        sim_sousuo('\ue65a'),
        sim_tonghuajilu('\ue65b'),
        sim_zaixianzhuangtaimanglu('\ue65c'),
        sim_zaixianzhuangtaishensedimanglu('\ue65d'),
        sim_zaixianzhuangtaishenseditonghuazhong('\ue65e'),
        sim_zaixianzhuangtaishensedizaixian('\ue65f'),
        sim_zaixianzhuangtaizaixian('\ue660'),
        sim_zaixianzhuangtaitonghuazhong('\ue661'),
        sim_pengyouquan_weixuanzhong('\ue662'),
        sim_pengyouquan_xuanzhong('\ue663'),
        sim_tongxunlu_xuanzhong('\ue664'),
        sim_tongxunlu_weixuanzhong('\ue665'),
        sim_wode_xuanzhong('\ue666'),
        sim_wode_weixuanzhong('\ue667'),
        sim_xinxi_weixuanzhong('\ue668'),
        sim_xinxi_xuanzhong('\ue669'),
        sim_youyuyin('\ue66a'),
        sim_zuoyuyin('\ue66b'),
        sim_gengduo_dingdan('\ue66c'),
        sim_gengduo_zhuanshufangan('\ue6a9'),
        sim_gengduo_gongdan('\ue6b1'),
        sim_gengduo_jilu('\ue66d'),
        sim_gengduo_fangan('\ue66e'),
        sim_gengduo_zhaopian('\ue66f'),
        sim_gengduo_paishe('\ue670'),
        sim_gengduo_shipin('\ue671'),
        sim_biaoqing('\ue672'),
        sim_jianpan('\ue673'),
        sim_gengduo1('\ue674'),
        sim_yuyin('\ue675'),
        sim_nan('\ue676'),
        sim_nv('\ue677'),
        sim_biaoqian('\ue678'),
        sim_loupan('\ue679'),
        sim_xinkehu('\ue67a'),
        sim_xiaohao('\ue67b'),
        sim_pinglun_bai('\ue67c'),
        sim_dianzan_bai('\ue67d'),
        sim_dianzan_lan('\ue67e'),
        sim_dingwei('\ue67f'),
        sim_jinru('\ue680'),
        sim_renlianshibie('\ue681'),
        sim_mianti('\ue682'),
        sim_quxiaomianti('\ue683'),
        sim_tonghua('\ue684'),
        sim_guaduan('\ue685'),
        sim_huru('\ue686'),
        sim_huchu('\ue687'),
        sim_faxiaoxi('\ue68e'),
        sim_zhuanfa('\ue690'),
        sim_qunliao('\ue68b'),
        sim_xiazaitupian('\ue692'),
        sim_xiazaitupian1('\ue694'),
        sim_arrow_down('\ue605'),
        sim_arrow_up('\ue606'),
        sim_recommend('\ue6b2'),
        sim_user_life('\ue6b3'),
        huxingtu('\ue6ad')
        ;

        /**
         * Wraps the constant name in braces, e.g. {sim_shezhi}, which is the form Iconics text
         * markup uses to embed an icon.
         */
        override fun getFormattedName(): String {
            return "{$name}"
        }

        override fun getCharacter(): Char {
            return character
        }

        override fun getName(): String {
            return name
        }

        /**
         * Returns the companion's single instance, not the SimbaITypeface that produced this icon.
         */
        override fun getTypeface(): ITypeface {
            return SimbaITypeface.typeface
        }
    }

    companion object {
        /**
         * Created once when the companion is initialized; every Icon constant hands out this same
         * instance.
         */
        private var typeface: ITypeface = SimbaITypeface()
    }
}
