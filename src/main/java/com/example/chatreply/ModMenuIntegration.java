/*
 * Gives Mod Menu a config screen factory that passes the parent screen to ChatReplyYaclConfig to
 * build the settings screen.
 */
package com.example.chatreply;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.class_437;

public class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		// The method reference serves as the factory's single callback.
		return this::createConfigScreen;
	}

	private class_437 createConfigScreen(class_437 parent) {
		return ChatReplyYaclConfig.createScreen(parent);
	}
}
