// Stand-in for Fabric API's payload type registry: the codec of each payload id, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Keeps one codec per payload id and direction; a repeated id throws as in Fabric API, but
 * register returns nothing and encode and decode have no public counterpart there.
 */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();

    private final Map<class_2960, class_9139<class_2540, ? extends class_8710>> codecs = new ConcurrentHashMap<>();

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<class_2540, T> codec) {
        if (codecs.putIfAbsent(id.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + id.id() + " is already registered");
        }
    }

    @SuppressWarnings("unchecked")
    public byte[] encode(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_9139<class_2540, class_8710> codec = (class_9139<class_2540, class_8710>) codecs.get(id);
        if (codec == null) throw new IllegalStateException("Payload type " + id + " is not registered");
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        return buf.toByteArray();
    }

    public class_8710 decode(class_2960 id, byte[] bytes) {
        class_9139<class_2540, ? extends class_8710> codec = codecs.get(id);
        if (codec == null) throw new IllegalStateException("Payload type " + id + " is not registered");
        return codec.decode(new class_2540(bytes));
    }
}
