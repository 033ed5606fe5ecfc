package cn.renridex.preview_for_tablet.larix;

import com.orm.SugarRecord;

/**
 * One stream of the organisation, saved with Sugar in grid order; the fields are the player
 * settings Player copies into its configs.
 */
public class Stream extends SugarRecord {
    /**
     * Gson fills these from the server's JSON by field name, so renaming a field changes what the
     * fetch reads.
     */
    public String uri;
    public String streamid;
    public int mode;
    public int buffering;
    public int offset;
    public boolean steady_enabled;
    public int bitrate;
    public int pbkeylen;
    public String passphrase;
    public int latency;
    public int maxbw;
    public int srt_mode;

    /**
     * The no-argument constructor is what Sugar uses when it reads rows back.
     */
    public Stream() {
    }

    public Stream(String uri, String streamid) {
        this.uri = uri;
        this.streamid = streamid;
    }
}
