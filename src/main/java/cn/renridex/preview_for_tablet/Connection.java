/*
 * Plain persisted record of one connection's settings, with every value kept in a public field
 * that ObjectBox reads and writes directly.
 */
package cn.renridex.preview_for_tablet;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity()
public class Connection {
    /**
     * Zero means the object is not stored yet; ObjectBox assigns the key on the first put.
     */
    @Id
    public long id;

    public String name;
    public String url;
    public int mode;
    public boolean active;

    public String username;
    public String password;
    public int auth;

    public String passphrase;
    public int pbkeylen;

    public int latency;
    public int maxbw;
    public String streamid;

    public int srtMode;
    public int retransmitalgo;
    public int ristProfile;
}
