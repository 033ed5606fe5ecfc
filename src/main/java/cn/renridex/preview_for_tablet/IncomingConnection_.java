/*
 * Describes IncomingConnection to ObjectBox as a separate entity with entity id 2. It lists the
 * sixteen fields inherited from Connection with the same ordinals and ids as Connection_, followed
 * by buffering. These constants are typed to IncomingConnection, so a query on this entity must
 * use them rather than the Connection_ ones. Static fields initialise top to bottom, which creates
 * __INSTANCE before the Property constants that take it as their owner. The EntityInfo getters
 * return these shared objects.
 */
package cn.renridex.preview_for_tablet;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox generated properties to define queries.
 */
public final class IncomingConnection_ implements EntityInfo<IncomingConnection> {
    public static final String __DB_NAME = "IncomingConnection";
    /**
     * Must differ from Connection's entity id 1, because each entity in the model is identified by
     * its own id.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "IncomingConnection";

    public static final Class<IncomingConnection> __ENTITY_CLASS = IncomingConnection.class;
    /**
     * Supplies the cursors ObjectBox uses to read and write IncomingConnection objects.
     */
    public static final CursorFactory<IncomingConnection> __CURSOR_FACTORY = new IncomingConnectionCursor.Factory();
    @Internal
    static final IncomingConnectionIdGetter __ID_GETTER = new IncomingConnectionIdGetter();
    /**
     * Built before the Property constants so that each of them gets a non-null owning entity.
     */
    public static final IncomingConnection_ __INSTANCE = new IncomingConnection_();
    /**
     * Ordinal 0 and property id 1, with true marking it as the id property. This entity numbers
     * its properties on its own, which is why the inherited fields start from the same values as
     * in Connection_.
     */
    public static final Property<IncomingConnection> id =
            new Property<IncomingConnection>(__INSTANCE, 0, 1, long.class, "id", true,
                    "id");
    public static final Property<IncomingConnection> name =
            new Property<IncomingConnection>(__INSTANCE, 1, 2, String.class, "name");
    public static final Property<IncomingConnection> url =
            new Property<IncomingConnection>(__INSTANCE, 2, 3, String.class, "url");
    public static final Property<IncomingConnection> mode =
            new Property<IncomingConnection>(__INSTANCE, 3, 4, int.class, "mode");
    public static final Property<IncomingConnection> active =
            new Property<IncomingConnection>(__INSTANCE, 4, 5, boolean.class, "active");
    public static final Property<IncomingConnection> username =
            new Property<IncomingConnection>(__INSTANCE, 5, 6, String.class, "username"
            );
    public static final Property<IncomingConnection> password =
            new Property<IncomingConnection>(__INSTANCE, 6, 7, String.class, "password"
            );
    public static final Property<IncomingConnection> auth =
            new Property<IncomingConnection>(__INSTANCE, 7, 8, int.class, "auth");
    public static final Property<IncomingConnection> passphrase =
            new Property<IncomingConnection>(__INSTANCE, 8, 9, String.class, "passphrase"
            );
    public static final Property<IncomingConnection> pbkeylen =
            new Property<IncomingConnection>(__INSTANCE, 9, 10, int.class, "pbkeylen");
    public static final Property<IncomingConnection> latency =
            new Property<IncomingConnection>(__INSTANCE, 10, 11, int.class, "latency");
    public static final Property<IncomingConnection> maxbw =
            new Property<IncomingConnection>(__INSTANCE, 11, 12, int.class, "maxbw");
    public static final Property<IncomingConnection> streamid =
            new Property<IncomingConnection>(__INSTANCE, 12, 13, String.class, "streamid"
            );
    public static final Property<IncomingConnection> srtMode =
            new Property<IncomingConnection>(__INSTANCE, 13, 14, int.class, "srtMode");
    public static final Property<IncomingConnection> retransmitalgo =
            new Property<IncomingConnection>(__INSTANCE, 14, 15, int.class, "retransmitalgo"
            );
    public static final Property<IncomingConnection> ristProfile =
            new Property<IncomingConnection>(__INSTANCE, 15, 16, int.class, "ristProfile"
            );
    /**
     * The subclass field comes last, at ordinal 16 and property id 17, after the sixteen inherited
     * ones.
     */
    public static final Property<IncomingConnection> buffering =
            new Property<IncomingConnection>(__INSTANCE, 16, 17, int.class, "buffering"
            );

    /**
     * Seventeen entries in ordinal order, so index 16 is buffering and every index equals that
     * property's ordinal.
     */
    public static final Property<IncomingConnection>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            url,
            mode,
            active,
            username,
            password,
            auth,
            passphrase,
            pbkeylen,
            latency,
            maxbw,
            streamid,
            srtMode,
            retransmitalgo,
            ristProfile,
            buffering
    };

    /**
     * The same object as id, returned by getIdProperty.
     */
    public static final Property<IncomingConnection> __ID_PROPERTY = id;

    @Override
    public Class<IncomingConnection> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<IncomingConnection>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<IncomingConnection> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<IncomingConnection> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<IncomingConnection> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class IncomingConnectionIdGetter implements IdGetter<IncomingConnection> {
        @Override
        public long getId(IncomingConnection object) {
            return object.id;
        }
    }
}
