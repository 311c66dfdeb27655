// Stand-in for the EaseMob chat SDK's file message body: where the file is kept locally and on the chat server.
package com.easemob.chat;

import android.os.Parcelable;

public abstract class FileMessageBody extends MessageBody implements Parcelable {
    public abstract String getLocalUrl();

    public abstract String getRemoteUrl();

    public abstract String getSecret();
}
