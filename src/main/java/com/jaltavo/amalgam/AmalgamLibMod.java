/*
 * Mod entry point that passes the mod event bus to Amalgam.register.
 */
package com.jaltavo.amalgam;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("amalgam_lib")
public class AmalgamLibMod {

    public AmalgamLibMod(IEventBus modEventBus) {
        Amalgam.register(modEventBus);
    }
}
