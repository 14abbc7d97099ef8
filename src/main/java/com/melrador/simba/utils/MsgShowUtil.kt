/*
 * Builds the one-line preview text for a chat message from its type. Media and invite types map to
 * localized string resources from the application that Utils.getApp() returns. Most system and
 * notice types show the message content and fall back to the type's value when content is null.
 * App push messages are resolved a second time by appMsgType. A null message, or a branch with no
 * text, yields an empty string.
 */
package com.melrador.simba.utils

import com.blankj.utilcode.util.Utils
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.saasapp.R
import com.melrador.simba.service.im.packets.AppMsgType
import com.melrador.simba.service.im.packets.MsgType

object MsgShowUtil {

    /**
     * Return the message alert for the passed ChatBody.
     *
     * @param message The message to get the alert content from.
     * @return The message alert.
     */
    fun getLastMessage(message: ChatBody?): String {
        // Utils.getApp() supplies the application, so the resources follow the app's current
        // locale.
        val resources = Utils.getApp().resources
        var text = ""

        // When message is null this block is skipped, and the initial empty string is returned.
        message?.let { msg ->
            when (msg.msgType) {
                MsgType.Picture.typeId -> {
                    text = resources.getString(R.string.message_type_alert_picture)
                }
                MsgType.Voice.typeId -> {
                    text = resources.getString(R.string.message_type_alert_audio)
                }
                MsgType.Video.typeId -> {
                    text = resources.getString(R.string.message_type_alert_video)
                }
                MsgType.Card.typeId -> {
                    text = resources.getString(R.string.message_type_alert_card)
                }
                MsgType.Location.typeId -> {
                    text = resources.getString(R.string.message_type_alert_location)
                }
                MsgType.MedisInvite.typeId -> {
                    // Content takes priority here. String concatenation turns the type's value
                    // into text only when content is null.
                    text = if (msg.content == null) {
                        "" + MsgType.MedisInvite.value
                    } else {
                        msg.content!!
                    }

                }
                MsgType.RedEnvelope.typeId -> {
                    text = resources.getString(R.string.message_type_alert_red_envelope)
                }
                MsgType.SYSTEMNOTIFY.typeId -> {
                    text = if (msg.content == null) {
                        "" + MsgType.SYSTEMNOTIFY.value
                    } else {
                        msg.content!!
                    }
                }
                MsgType.GroupInvite.typeId -> {
                    text = resources.getString(R.string.message_type_alert_group_invite)
                }
                MsgType.Emo.typeId -> {
                    text = resources.getString(R.string.message_type_alert_emo)
                }
                // App pushes choose their text by appMsgType rather than msgType. Most sub-types
                // return their fixed AppMsgType value and ignore the content.
                MsgType.AppPush.typeId -> {
                    text = when (msg.appMsgType) {
                        // This branch tests MsgType.RedEnvelope's id against appMsgType. Because
                        // when takes the first matching branch, it wins over any later AppMsgType
                        // branch that has the same id.
                        MsgType.RedEnvelope.typeId -> {
                            resources.getString(R.string.message_type_alert_red_envelope)
                        }
                        AppMsgType.Transfer.typeId -> {
                            resources.getString(R.string.message_type_alert_transfer)
                        }
                        AppMsgType.SoftAppLink.typeId -> {
                            AppMsgType.SoftAppLink.value
                        }
                        AppMsgType.Link.typeId -> {
                            AppMsgType.Link.value
                        }
                        AppMsgType.RedEnvelope.typeId -> {
                            AppMsgType.RedEnvelope.value
                        }
                        AppMsgType.BaiduVideo.typeId -> {
                            AppMsgType.BaiduVideo.value
                        }
                        AppMsgType.Unsupport.typeId -> {
                            AppMsgType.Unsupport.value
                        }
                        AppMsgType.MusicLink.typeId -> {
                            AppMsgType.MusicLink.value
                        }
                        AppMsgType.LinkImg.typeId -> {
                            AppMsgType.LinkImg.value
                        }
                        AppMsgType.GameLink.typeId -> {
                            AppMsgType.GameLink.value
                        }
                        AppMsgType.LinkRouter.typeId -> {
                            AppMsgType.LinkRouter.value
                        }
                        AppMsgType.Card.typeId -> {
                            AppMsgType.Card.value
                        }
                        AppMsgType.LocationShare.typeId -> {
                            // LocationShare is the only app push sub-type that prefers the message
                            // content over its fixed value.
                            if (msg.content == null) {
                                "" + AppMsgType.LocationShare.value
                            } else {
                                msg.content!!
                            }
                        }
                        AppMsgType.WechatSport.typeId -> {
                            AppMsgType.WechatSport.value
                        }
                        AppMsgType.HomeCard.typeId -> {
                            AppMsgType.HomeCard.value
                        }
                        else -> {
                            // An unknown appMsgType falls back to the same text as
                            // AppMsgType.Unsupport.
                            AppMsgType.Unsupport.value
                        }
                    }
                }
                MsgType.Regret.typeId -> {
                    text = if (msg.content == null) {
                        // Regret, CUSTOMER_ASSIGN, File and unknown types all fall back to a
                        // localized resource rather than a type value when content is null.
                        resources.getString(R.string.message_type_alert_regret)
                    } else {
                        msg.content!!
                    }
                }
                MsgType.CUSTOMER_ASSIGN.typeId -> {
                    text = if (msg.content == null) {
                        resources.getString(R.string.message_type_alert_customer_assign)
                    } else {
                        msg.content!!
                    }
                }
                MsgType.Content.typeId -> {
                    // Plain text messages show their content as is, and null content becomes an
                    // empty string.
                    text = msg.content ?: ""
                }
                MsgType.GroupChanged.typeId -> {
                    text = if (msg.content == null) {
                        "" + MsgType.GroupChanged.value
                    } else {
                        msg.content!!
                    }
                }
                MsgType.MEDISINVITEFAILED.typeId -> {
                    text = if (msg.content == null) {
                        "" + MsgType.MEDISINVITEFAILED.value
                    } else {
                        msg.content!!
                    }
                }
                MsgType.INBLACK.typeId -> {
                    text = if (msg.content == null) {
                        "" + MsgType.INBLACK.value
                    } else {
                        msg.content!!
                    }
                }
                MsgType.BE_REMOVED_FROM_GROUP.typeId -> {
                    text = if (msg.content == null) {
                        "" + MsgType.BE_REMOVED_FROM_GROUP.value
                    } else {
                        msg.content!!
                    }
                }
                MsgType.GROUP_NAME_CHANGED.typeId -> {
                    text = if (msg.content == null) {
                        "" + MsgType.GROUP_NAME_CHANGED.value
                    } else {
                        msg.content!!
                    }
                }
                MsgType.REMOVED_FROM_GROUP.typeId -> {
                    text = if (msg.content == null) {
                        "" + MsgType.REMOVED_FROM_GROUP.value
                    } else {
                        msg.content!!
                    }
                }
                MsgType.NEW_MEMBER_JOIN_GROUP.typeId -> {
                    // This type always shows its fixed value, even when the message has content.
                    text = MsgType.NEW_MEMBER_JOIN_GROUP.value
                }
                MsgType.INVITED_JOIN_GROUP.typeId -> {
                    text = if (msg.content == null) {
                        "" + MsgType.INVITED_JOIN_GROUP.value
                    } else {
                        msg.content!!
                    }
                }
                MsgType.File.typeId -> {
                    text = if (msg.content == null) {
                        resources.getString(R.string.message_type_alert_file)
                    } else {
                        msg.content!!
                    }
                }
                else -> {
                    // Any msgType not listed above shows its content when present. Otherwise it
                    // shows the localized unknown-message alert.
                    text = if (msg.content == null) {
                        resources.getString(R.string.message_type_alert_unknown)
                    } else {
                        msg.content!!
                    }
                }
            }
        }
        // The result is never null. It is empty for a null message, or for plain text with null
        // content.
        return text
    }

}
