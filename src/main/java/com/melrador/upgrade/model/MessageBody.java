package com.melrador.upgrade.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 模块安装完成的广播内容（action_bundle_upgrade_installed）
 */
public class MessageBody implements Parcelable {

    private String moduleName;
    private Options options;

    public MessageBody(String moduleName, Options options) {
        this.moduleName = moduleName;
        this.options = options;
    }

    protected MessageBody(Parcel in) {
        moduleName = in.readString();
        options = in.readParcelable(Options.class.getClassLoader());
    }

    public String getModuleName() {
        return moduleName;
    }

    public Options getOptions() {
        return options;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleName);
        dest.writeParcelable(options, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageBody> CREATOR = new Creator<MessageBody>() {
        @Override
        public MessageBody createFromParcel(Parcel in) {
            return new MessageBody(in);
        }

        @Override
        public MessageBody[] newArray(int size) {
            return new MessageBody[size];
        }
    };

    /**
     * flag 为 true 时已打开的页面立即加载新模块（强制更新）
     */
    public static class Options implements Parcelable {

        private boolean flag;

        public Options(boolean flag) {
            this.flag = flag;
        }

        protected Options(Parcel in) {
            flag = in.readByte() != 0;
        }

        public boolean getFlag() {
            return flag;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (flag ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Options> CREATOR = new Creator<Options>() {
            @Override
            public Options createFromParcel(Parcel in) {
                return new Options(in);
            }

            @Override
            public Options[] newArray(int size) {
                return new Options[size];
            }
        };
    }
}
