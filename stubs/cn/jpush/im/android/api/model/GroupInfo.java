// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: a chat group. A user joins a group by
// opening its conversation.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {
    private final long groupID;
    final List<UserInfo> members = new ArrayList<UserInfo>();

    GroupInfo(long groupID) {
        this.groupID = groupID;
    }

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return String.valueOf(groupID);
    }

    public List<UserInfo> getGroupMembers() {
        return new ArrayList<UserInfo>(members);
    }
}
