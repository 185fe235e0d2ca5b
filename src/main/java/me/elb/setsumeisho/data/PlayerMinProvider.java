/*
 * Attaches one PlayerMin to its owner through the capability system and persists it. getCapability
 * hands out the same wrapped instance for PLAYER_MIN and nothing for any other capability.
 * serializeNBT and deserializeNBT route through PlayerMin's save and load.
 */
package me.elb.Setsumeisho.data;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlayerMinProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    public static final Capability<PlayerMin> PLAYER_MIN = CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Final and created with the provider, so every lookup and every save/load acts on this one
     * object.
     */
    private final PlayerMin playerMin = new PlayerMin();
    private final LazyOptional<PlayerMin> optional = LazyOptional.of(() -> playerMin);

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Compared by identity with the registered capability; any other capability, on any side,
        // gets an empty optional.
        return cap == PLAYER_MIN ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        // A fresh tag on each call, filled by saveNBTData.
        CompoundTag tag = new CompoundTag();
        playerMin.saveNBTData(tag);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        playerMin.loadNBTData(nbt);
    }
}
