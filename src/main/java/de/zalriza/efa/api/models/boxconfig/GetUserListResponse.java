package de.zalriza.efa.api.models.boxconfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Persister;

/**
 * The user names of the box. The box sends them as an embedded document
 * ({@code <List><Username last_user="1">name</Username>...</List>}), parsed on first use.
 */
@Root(name = "X_AVM-DE_GetUserListResponse", strict = false)
public class GetUserListResponse {

    @Element(name = "NewX_AVM-DE_UserList", required = false)
    private String userListXml;

    private List<UserName> userNames;

    /**
     * The user names, the one that logged in last marked; empty when the list is missing or
     * unreadable.
     */
    public List<UserName> getUserNames() {
        if (userNames == null) {
            try {
                UserList list = new Persister().read(UserList.class, userListXml, false);
                userNames = list.names == null ? new ArrayList<>() : list.names;
            } catch (Exception e) {
                userNames = Collections.emptyList();
            }
        }
        return userNames;
    }

    @Root(name = "List", strict = false)
    static class UserList {
        @ElementList(inline = true, entry = "Username", required = false)
        List<UserName> names;
    }

    @Root(name = "Username", strict = false)
    public static class UserName {
        @Text(required = false)
        private String name;

        @Attribute(name = "last_user", required = false)
        private int lastUser;

        public String getName() {
            return name;
        }

        public boolean isLastUser() {
            return lastUser == 1;
        }
    }
}
