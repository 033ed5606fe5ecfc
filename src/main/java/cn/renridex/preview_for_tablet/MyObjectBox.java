/*
 * Builds the ObjectBox schema for two stored entities, Connection and IncomingConnection, and
 * returns a store builder loaded with that schema and their entity metadata. getModel serialises
 * the model to bytes by calling one method per entity. Each entity lists its properties by name, a
 * type code and an id pair of local id and uid. Both entities share the same sixteen properties,
 * and IncomingConnection adds a seventeenth, buffering.
 */
package cn.renridex.preview_for_tablet;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Registers the entity info for both entities declared in the model bytes; the returned
     * builder still has to be built into a store by the caller.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Connection_.__INSTANCE);
        builder.entity(IncomingConnection_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity pair repeats IncomingConnection's own id pair (2 with the same uid), the
        // highest entity declared, so adding an entity means raising this to the new entity's
        // pair.
        modelBuilder.lastEntityId(2, 369183107404939466L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityConnection(modelBuilder);
        buildEntityIncomingConnection(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityConnection(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Connection");
        // The last property pair equals property 16's pair, ristProfile, the highest property id
        // of this entity.
        entityBuilder.id(1, 8686423127769569170L).lastPropertyId(16, 6008267178315180339L);
        entityBuilder.flags(1);
        // Each property pairs a local id with a uid that ObjectBox uses to match the model against
        // data already in the store, so these pairs must stay fixed when fields are renamed.
        entityBuilder.property("id", 6).id(1, 7197984219132732915L).flags(1);
        entityBuilder.property("name", 9).id(2, 4069238932417049724L);
        entityBuilder.property("url", 9).id(3, 4637634034093630949L);
        entityBuilder.property("mode", 5).id(4, 3162390888008059123L);
        entityBuilder.property("active", 1).id(5, 3835100415574084250L);
        entityBuilder.property("username", 9).id(6, 4180107353078868149L);
        entityBuilder.property("password", 9).id(7, 2431039787509079943L);
        entityBuilder.property("auth", 5).id(8, 5901589254804131005L);
        entityBuilder.property("passphrase", 9).id(9, 6873751449473133025L);
        entityBuilder.property("pbkeylen", 5).id(10, 193577284664900863L);
        entityBuilder.property("latency", 5).id(11, 6521684948108797450L);
        entityBuilder.property("maxbw", 5).id(12, 6615894402709987915L);
        entityBuilder.property("streamid", 9).id(13, 6006251979341565101L);
        entityBuilder.property("srtMode", 5).id(14, 399765243241251262L);
        entityBuilder.property("retransmitalgo", 5).id(15, 3241424562330739504L);
        entityBuilder.property("ristProfile", 5).id(16, 6008267178315180339L);
        entityBuilder.entityDone();
    }

    private static void buildEntityIncomingConnection(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("IncomingConnection");
        // Here the last property pair points at 17, buffering, the one property Connection lacks;
        // properties 1 to 16 share names and type codes with Connection but carry their own uids.
        entityBuilder.id(2, 369183107404939466L).lastPropertyId(17, 3534230746906696994L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6971009865037955000L).flags(1);
        entityBuilder.property("name", 9).id(2, 2165714623085854659L);
        entityBuilder.property("url", 9).id(3, 2207122472600423974L);
        entityBuilder.property("mode", 5).id(4, 8523600846941861726L);
        entityBuilder.property("active", 1).id(5, 5048852553195318895L);
        entityBuilder.property("username", 9).id(6, 5415506707603742268L);
        entityBuilder.property("password", 9).id(7, 8598704841363782693L);
        entityBuilder.property("auth", 5).id(8, 6429627166831766941L);
        entityBuilder.property("passphrase", 9).id(9, 4483837591608825948L);
        entityBuilder.property("pbkeylen", 5).id(10, 8178522983498737846L);
        entityBuilder.property("latency", 5).id(11, 8256721450401197826L);
        entityBuilder.property("maxbw", 5).id(12, 6894536857487422098L);
        entityBuilder.property("streamid", 9).id(13, 1549647788961906267L);
        entityBuilder.property("srtMode", 5).id(14, 3605697951038167948L);
        entityBuilder.property("retransmitalgo", 5).id(15, 5585831008079257803L);
        entityBuilder.property("ristProfile", 5).id(16, 5988655896889958104L);
        entityBuilder.property("buffering", 5).id(17, 3534230746906696994L);
        entityBuilder.entityDone();
    }
}
