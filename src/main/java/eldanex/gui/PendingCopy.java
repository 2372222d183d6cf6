/*
 * Holds the options of one collection copy: the source collection, database and connection, the
 * target database, connection and name, the copy and clash modes, and whether indexes and data go
 * along. Package-private setters fill it and public accessors read it, so code outside this
 * package can only read the options.
 */
package eldanex.gui;

import app.utils.connman.ConnectionHandle;
import t3.utils.export.ClashMode;
import t3.utils.export.CopyMode;
import t3.utils.tree.CollectionRef;
import t3.utils.tree.DbRef;

/**
 * The options of one collection copy, as the copy dialog and the controller set them.
 */
public class PendingCopy {
	/**
	 * The controller this copy belongs to; duplicate passes it on rather than copying it.
	 */
	final CopyCollectionsController owner;
	/**
	 * Code in this package can set these two fields directly or through their setters.
	 */
	boolean applyToAllRemaining;
	String targetName;
	/**
	 * Until set, the modes and references are null and both flags are false.
	 */
	private CopyMode copyMode;
	private ClashMode clashMode;
	private boolean copyIndexes;
	private boolean copyData;
	private CollectionRef sourceCollection;
	private DbRef sourceDb;
	private ConnectionHandle sourceConnection;
	private DbRef targetDb;
	private ConnectionHandle targetConnection;

	PendingCopy(CopyCollectionsController controller) {
		owner = controller;
	}

	/**
	 * A copy holding the same options, so later changes to this one do not reach it.
	 */
	PendingCopy duplicate() {
		// The duplicate shares the referenced modes, refs and connections. Only replacing a field
		// through a setter leaves the other instance unchanged.
		PendingCopy copy = new PendingCopy(owner);
		copy.applyToAllRemaining = applyToAllRemaining;
		copy.targetName = targetName;
		copy.copyMode = copyMode;
		copy.clashMode = clashMode;
		copy.copyIndexes = copyIndexes;
		copy.copyData = copyData;
		copy.sourceCollection = sourceCollection;
		copy.sourceDb = sourceDb;
		copy.sourceConnection = sourceConnection;
		copy.targetDb = targetDb;
		copy.targetConnection = targetConnection;
		return copy;
	}

	void setApplyToAllRemaining(boolean applyToAllRemaining) {
		this.applyToAllRemaining = applyToAllRemaining;
	}

	void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	void setCopyMode(CopyMode copyMode) {
		this.copyMode = copyMode;
	}

	void setClashMode(ClashMode clashMode) {
		this.clashMode = clashMode;
	}

	void setCopyIndexes(boolean copyIndexes) {
		this.copyIndexes = copyIndexes;
	}

	void setCopyData(boolean copyData) {
		this.copyData = copyData;
	}

	void setSourceCollection(CollectionRef sourceCollection) {
		this.sourceCollection = sourceCollection;
	}

	void setSourceDb(DbRef sourceDb) {
		this.sourceDb = sourceDb;
	}

	void setSourceConnection(ConnectionHandle sourceConnection) {
		this.sourceConnection = sourceConnection;
	}

	void setTargetDb(DbRef targetDb) {
		this.targetDb = targetDb;
	}

	void setTargetConnection(ConnectionHandle targetConnection) {
		this.targetConnection = targetConnection;
	}

	public String getTargetName() {
		return targetName;
	}

	public CopyMode getCopyMode() {
		return copyMode;
	}

	public ClashMode getClashMode() {
		return clashMode;
	}

	/**
	 * Reads the flag without a get prefix, like the other accessors after getClashMode.
	 */
	public boolean copyIndexes() {
		return copyIndexes;
	}

	public boolean copyData() {
		return copyData;
	}

	public CollectionRef sourceCollection() {
		return sourceCollection;
	}

	public DbRef sourceDb() {
		return sourceDb;
	}

	public ConnectionHandle sourceConnection() {
		return sourceConnection;
	}

	public DbRef targetDb() {
		return targetDb;
	}

	public ConnectionHandle targetConnection() {
		return targetConnection;
	}
}
