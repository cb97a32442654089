// Stand-in for YACL v3's config screen: a tab per category and a wide search field at the top; on the current tab a
// text field per string option, a toggle per boolean option and a button per button option, all holding pending
// values; group names, descriptions and label lines drawn; "Save Changes" applies every pending value through its
// binding, then runs the save callback; "Done" goes back to the parent screen.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class YACLScreen extends class_437 {
	public final TabNavigationBar tabNavigationBar = new TabNavigationBar();
	public final TabManager tabManager = new TabManager();
	private final YetAnotherConfigLib config;
	private final class_437 parent;
	private class_342 searchField;

	public YACLScreen(YetAnotherConfigLib config, class_437 parent) {
		super(config.title());
		this.config = config;
		this.parent = parent;
		for (ConfigCategory category : config.categories()) {
			tabNavigationBar.tabs.add(new CategoryTab(category));
		}
		tabManager.currentTab = tabNavigationBar.tabs.get(0);
	}

	@Override
	protected void method_25426() {
		// The search field is only added and never read, so its text filters nothing, whereas YACL
		// narrows the listed options to those matching the search.
		searchField = new class_342(field_22793, field_22789 / 2 - 100, 24, 200, 20, class_2561.method_43470("Search"));
		addWidgets();
		config.initConsumer().accept(this);
	}

	private void addWidgets() {
		method_37067();
		method_37063(searchField);
		for (CategoryTab tab : tabNavigationBar.tabs) {
			addButton(tab.method_25369(), 0, () -> tabManager.setCurrentTab(tab));
		}
		int y = 60;
		for (OptionGroup group : tabManager.currentTab.category.groups()) {
			for (Option<?> option : group.options()) {
				if (option instanceof ButtonOption button) {
					addButton(button.text(), y += 24, () -> button.action().accept(this, button));
				} else if (option.controller() instanceof TickBoxControllerBuilder tickBox) {
					Option<Boolean> toggle = tickBox.option();
					class_2561 label = class_2561.method_43470(toggle.name().getString() + ": " + (toggle.pendingValue() ? "ON" : "OFF"));
					addButton(label, y += 24, () -> {
						toggle.requestSet(!toggle.pendingValue());
						addWidgets();
					});
				} else if (option.controller() instanceof StringControllerBuilder string) {
					Option<String> text = string.option();
					class_342 field = method_37063(new class_342(field_22793, field_22789 / 2 - 100, y += 24, 200, 20, text.name()));
					field.method_1852(text.pendingValue());
					field.method_1863(text::requestSet);
				}
			}
		}
		addButton(class_2561.method_43470("Save Changes"), field_22790 - 28, this::save);
		addButton(class_2561.method_43470("Done"), field_22790 - 28, this::method_25419);
	}

	private void addButton(class_2561 label, int y, Runnable action) {
		method_37063(class_4185.method_46430(label, button -> action.run()).method_46434(field_22789 / 2 - 100, y, 200, 20).method_46431());
	}

	private void save() {
		for (ConfigCategory category : config.categories()) {
			for (OptionGroup group : category.groups()) {
				group.options().forEach(Option::applyValue);
			}
		}
		config.saveFunction().run();
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(parent);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_27534(field_22793, tabManager.currentTab.method_25369(), field_22789 / 2, 48, 0xFFFFFF);
		for (OptionGroup group : tabManager.currentTab.category.groups()) {
			List<class_2561> lines = new ArrayList<>(List.of(group.name()));
			if (group.description() != null) {
				lines.addAll(group.description().text());
			}
			for (Option<?> option : group.options()) {
				if (option instanceof LabelOption label) {
					lines.addAll(label.lines());
				}
			}
			lines.forEach(line -> context.method_27534(field_22793, line, field_22789 / 2, 60, 0xFFFFFF));
		}
	}

	public static final class TabNavigationBar {
		private final List<CategoryTab> tabs = new ArrayList<>();

		public List<CategoryTab> getTabs() {
			return tabs;
		}
	}

	public static final class CategoryTab {
		private final ConfigCategory category;

		private CategoryTab(ConfigCategory category) {
			this.category = category;
		}

		public class_2561 method_25369() {
			return category.name();
		}
	}

	public final class TabManager {
		private CategoryTab currentTab;

		public void setCurrentTab(CategoryTab tab) {
			currentTab = tab;
			addWidgets();
		}
	}
}
