/*
 * Lets Jade find this plugin by its annotation and hands the amalgam block's key to Jade's pick
 * operation.
 */
package com.jaltavo.amalgam.compat;

import com.jaltavo.amalgam.Amalgam;

import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/** Registers the amalgam block with Jade's pick operation. */
@WailaPlugin
public class JadePlugin implements IWailaPlugin {
    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.blockOperations().pick(Amalgam.BLOCK.getKey());
    }
}
