/*
 * Describes the Connection entity to ObjectBox: its name, its numeric entity id, one Property per
 * stored field, the cursor factory and the id getter. Java runs the static initialisers in
 * declaration order, so __INSTANCE exists before the Property constants that take it as their
 * owning entity. The EntityInfo getters only hand back these shared static objects. The Property
 * constants also serve as query handles, for example Connection_.url in a query condition.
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
public final class Connection_ implements EntityInfo<Connection> {
    public static final String __DB_NAME = "Connection";
    /**
     * Entity id 1 has to stay fixed for Connection in the stored model; IncomingConnection_ uses
     * 2.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "Connection";


    public static final Class<Connection> __ENTITY_CLASS = Connection.class;
    /**
     * Supplies the cursors ObjectBox uses to read and write Connection objects.
     */
    public static final CursorFactory<Connection> __CURSOR_FACTORY = new ConnectionCursor.Factory();
    @Internal
    static final ConnectionIdGetter __ID_GETTER = new ConnectionIdGetter();
    /**
     * Declared before the Property constants, which receive it as their owner; declared further
     * down, it would still be null when they are built.
     */
    public static final Connection_ __INSTANCE = new Connection_();
    /**
     * The arguments are ordinal 0, property id 1, the Java type, the field name, true to mark the
     * id property, and the database name. The ordinal is the position in __ALL_PROPERTIES, and in
     * this class the property id is always the ordinal plus one.
     */
    public static final Property<Connection> id =
            new Property<Connection>(__INSTANCE, 0, 1, long.class, "id", true,
                    "id");
    /**
     * The same numbering continues here with ordinal 1 and id 2, and it runs through ristProfile
     * at 15 and 16.
     */
    public static final Property<Connection> name =
            new Property<Connection>(__INSTANCE, 1, 2, String.class, "name");
    public static final Property<Connection> url =
            new Property<Connection>(__INSTANCE, 2, 3, String.class, "url");
    public static final Property<Connection> mode =
            new Property<Connection>(__INSTANCE, 3, 4, int.class, "mode");
    public static final Property<Connection> active =
            new Property<Connection>(__INSTANCE, 4, 5, boolean.class, "active");
    public static final Property<Connection> username =
            new Property<Connection>(__INSTANCE, 5, 6, String.class, "username"
            );
    public static final Property<Connection> password =
            new Property<Connection>(__INSTANCE, 6, 7, String.class, "password"
            );
    public static final Property<Connection> auth =
            new Property<Connection>(__INSTANCE, 7, 8, int.class, "auth");
    public static final Property<Connection> passphrase =
            new Property<Connection>(__INSTANCE, 8, 9, String.class, "passphrase"
            );
    public static final Property<Connection> pbkeylen =
            new Property<Connection>(__INSTANCE, 9, 10, int.class, "pbkeylen");
    public static final Property<Connection> latency =
            new Property<Connection>(__INSTANCE, 10, 11, int.class, "latency");
    public static final Property<Connection> maxbw =
            new Property<Connection>(__INSTANCE, 11, 12, int.class, "maxbw");
    public static final Property<Connection> streamid =
            new Property<Connection>(__INSTANCE, 12, 13, String.class, "streamid"
            );
    public static final Property<Connection> srtMode =
            new Property<Connection>(__INSTANCE, 13, 14, int.class, "srtMode");
    public static final Property<Connection> retransmitalgo =
            new Property<Connection>(__INSTANCE, 14, 15, int.class, "retransmitalgo"
            );
    public static final Property<Connection> ristProfile =
            new Property<Connection>(__INSTANCE, 15, 16, int.class, "ristProfile"
            );

    /**
     * Listed in ordinal order, so __ALL_PROPERTIES[i] is the property with ordinal i; reordering
     * the entries would break that match.
     */
    public static final Property<Connection>[] __ALL_PROPERTIES = new Property[]{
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
            ristProfile
    };

    /**
     * The same object as id, handed out by getIdProperty.
     */
    public static final Property<Connection> __ID_PROPERTY = id;

    @Override
    public Class<Connection> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<Connection>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Connection> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Connection> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Connection> getCursorFactory() {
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
    static final class ConnectionIdGetter implements IdGetter<Connection> {
        @Override
        public long getId(Connection object) {
            return object.id;
        }
    }
}
