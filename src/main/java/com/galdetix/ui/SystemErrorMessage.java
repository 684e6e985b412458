/*
 * Chooses the title and message string resources for a system error from an error code and
 * subcode. The constructor stores the caller's title and message, then resolveMessage overrides
 * them. Code 401 always uses the default message. Code 403 picks a message per subcode, and for
 * two subcodes a title as well. Any other code keeps what was passed in.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
public class SystemErrorMessage {

    /**
     * Message that replaces messageId for code 401.
     */
    private final int defaultMessageId;
    private int messageId;
    private int titleId;

    SystemErrorMessage(int code, int subcode, int titleId, int messageId, int defaultMessageId) {
        this.messageId = messageId;
        this.titleId = titleId;
        this.defaultMessageId = defaultMessageId;

        // Must run after the three ids are stored, since it overwrites messageId and titleId and
        // reads defaultMessageId.
        resolveMessage(code, subcode);
    }

    public int getMessageId() {
        return messageId;
    }

    public int getTitleId() {
        return titleId;
    }

    private void resolveMessage(int errorCode, int errorSubcode) {
        //Pick the title and message based on the error code and subcode we received
        switch (errorCode) {
            case 401: {
                messageId = defaultMessageId;

                break;
            }
            case 403: {
                // Example: subcode 15 replaces both ids with the not-found title and message,
                // while 21 uses the same message but keeps the caller's title. Subcode 8 and
                // subcode -6 pair the same way for key revoked. An unlisted subcode such as 0 gets
                // the generic 403 message.
                switch (errorSubcode) {
                    case -6: {
                        messageId = R.string.error_msg_403_key_revoked;

                        break;
                    }
                    case -3: {
                        messageId = R.string.error_msg_403_3_auths_revoked;

                        break;
                    }
                    case -2: {
                        messageId = R.string.error_msg_403_2_auths_revoked;

                        break;
                    }
                    case -1: {
                        messageId = R.string.error_msg_403_1_auths_revoked;

                        break;
                    }
                    case 8: {
                        titleId = R.string.error_msg_403_key_revoked_title;
                        messageId = R.string.error_msg_403_key_revoked;

                        break;
                    }
                    case 15: {
                        titleId = R.string.error_msg_403_neid_not_found_title;
                        messageId = R.string.error_msg_403_neid_not_found;

                        break;
                    }
                    case 21: {
                        messageId = R.string.error_msg_403_neid_not_found;

                        break;
                    }
                    default: {
                        messageId = R.string.error_msg_403;
                    }
                }

                break;
            }
            // Any other code, for example 500, leaves titleId and messageId exactly as the caller
            // passed them.
            default:
                break;
        }
    }
}
