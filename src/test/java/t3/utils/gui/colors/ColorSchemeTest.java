/*
 * Checks that a field type colour scheme with colours switched off comes back equal after Settings
 * saves it to settings.xml and the file is parsed again with Settings' own XStream. It also checks
 * that the default syntax scheme survives a plain map round trip.
 */
package t3.utils.gui.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

import t3.utils.InstallPaths;
import t3.utils.document.FieldType;
import t3.utils.settings.Settings;

/**
 * A colour scheme saved in the settings file and loaded back.
 */
public class ColorSchemeTest {

	@Test
	public void saveAndLoad() throws Exception {
		ColorScheme scheme = ColorScheme.createDefaultFieldTypeScheme();
		assertEquals(ColorPreset.GREEN, scheme.getColorOptionIfEnabled(FieldType.STRING));
		assertEquals(ColorPreset.NONE, scheme.getColorOptionIfEnabled(FieldType.DATE));
		scheme.setColorsEnabled(false);
		// With colours disabled, the lookup yields NONE even for a type that has a colour.
		assertEquals(ColorPreset.NONE, scheme.getColorOptionIfEnabled(FieldType.STRING));

		Settings.getInstance().setFieldTypeColors(scheme.toMap());
		Settings.getInstance().save();
		Settings read = (Settings) Settings.newXStream().fromXML(Files.readString(InstallPaths.getSettingsDir().resolve("settings.xml")));
		ColorScheme loaded = ColorScheme.fromMap(read.getFieldTypeColors());
		assertEquals(scheme, loaded);
		// The disabled flag is kept in the map, so the loaded scheme differs from the default one.
		assertNotEquals(ColorScheme.createDefaultFieldTypeScheme(), loaded);

		ColorScheme syntax = ColorScheme.createDefaultSyntaxScheme();
		assertEquals(syntax, ColorScheme.fromMap((Map) Settings.newXStream().fromXML(Settings.newXStream().toXML(syntax.toMap()))));
	}
}
