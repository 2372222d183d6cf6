/*
 * Names the icons the application asks for; IconLoader creates and caches one image per key.
 */
package t3.utils.gui.icons;

/**
 * The keys of the application's icons.
 */
public enum IconKeys {
	/**
	 * Variants such as ExpandDown and ExpandDownDisabled are separate keys, each with its own
	 * cached image.
	 */
	AddChildMapping, AddSiblingMapping, Cancel, ClosePanel, CogWheel, Delete, Download_BW, Edit, ExpandDown, ExpandDownDisabled, File,
	FilePicker, GenerateDocumentation, Help, Info, Link, LinkBreak, LogOut, MoveDown, MoveUp, Paste, PlaceholderAdd, PostInstallBullet,
	PostInstallBulletSelected, Purchase, Redo, RegistrationGetStartedFireworks, RegistrationGetStartedLicense, RegistrationGetStartedMan,
	RegistrationSuccess, RegistrationSuccessWithWarning, RegistrationWarning, RegistrationWarningWithOk, Search, Undo, Warning, WarningBig
}
