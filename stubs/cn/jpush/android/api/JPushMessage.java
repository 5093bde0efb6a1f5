/*
 * Stand-in for the push SDK (JPush), which is not served: the result of a tag or alias operation
 * as handed to JPushMessageReceiver. Only the members the app calls, plus a constructor for the
 * stand-in receiver.
 */
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    private final int sequence;
    private final int errorCode;
    private final String alias;
    private final Set<String> tags;
    private final String checkTag;
    private final boolean tagCheckStateResult;

    public JPushMessage(int sequence, int errorCode, String alias, Set<String> tags,
                        String checkTag, boolean tagCheckStateResult) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.alias = alias;
        this.tags = tags;
        this.checkTag = checkTag;
        this.tagCheckStateResult = tagCheckStateResult;
    }

    /** The sequence number the app passed when it started the operation. */
    public int getSequence() {
        return sequence;
    }

    /** 0 on success, otherwise the push service's error code. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getCheckTag() {
        return checkTag;
    }

    /** For a tag check: whether the device is bound to the checked tag. */
    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }
}
