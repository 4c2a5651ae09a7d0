package com.example.idletab;

import net.minecraftforge.fml.common.Mod;

// Point d'entrée chargé par Forge ; les handlers sont enregistrés via @Mod.EventBusSubscriber
@Mod("idletab")
public class IdleTab {
}
