/*
 * Holds the version query results for mongodump and mongorestore; each is null when its lookup or
 * query failed.
 */
package t3.utils.connman.mongotools;

import t3.utils.connman.k.ToolVersionInfo;

class ToolVersions {

    ToolVersionInfo dumpVersion;
    ToolVersionInfo restoreVersion;

    ToolVersions(ToolVersionInfo dumpVersion, ToolVersionInfo restoreVersion) {
        this.dumpVersion = dumpVersion;
        this.restoreVersion = restoreVersion;
    }
}
