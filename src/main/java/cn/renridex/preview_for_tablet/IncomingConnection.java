/*
 * Connection settings plus one extra stored field, buffering, persisted as its own entity.
 */
package cn.renridex.preview_for_tablet;

import io.objectbox.annotation.Entity;

@Entity()
public class IncomingConnection extends Connection {
    public int buffering;

}
