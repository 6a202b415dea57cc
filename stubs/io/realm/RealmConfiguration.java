// Stand-in for Realm Java (io.realm 10.x): configuration of a Realm; the path (from the name) selects the
// in-memory store.
package io.realm;

import io.realm.coroutines.FlowFactory;
import io.realm.coroutines.RealmFlowFactory;

public class RealmConfiguration {
    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final String name;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final boolean deleteRealmIfMigrationNeeded;
    private final boolean inMemory;
    private final boolean allowQueriesOnUiThread;
    private final boolean allowWritesOnUiThread;
    private final FlowFactory flowFactory;

    private RealmConfiguration(Builder builder) {
        this.name = builder.name;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
        this.deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
        this.inMemory = builder.inMemory;
        this.allowQueriesOnUiThread = builder.allowQueriesOnUiThread;
        this.allowWritesOnUiThread = builder.allowWritesOnUiThread;
        this.flowFactory = builder.flowFactory;
    }

    public String getRealmFileName() {
        return name;
    }

    public String getPath() {
        // The path is only the file name given to the builder, while Realm returns an absolute
        // path inside the app's files directory.
        return name;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    public boolean isInMemory() {
        return inMemory;
    }

    public boolean isAllowQueriesOnUiThread() {
        return allowQueriesOnUiThread;
    }

    public boolean isAllowWritesOnUiThread() {
        return allowWritesOnUiThread;
    }

    public FlowFactory getFlowFactory() {
        return flowFactory;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RealmConfiguration)) return false;
        RealmConfiguration other = (RealmConfiguration) o;
        // Only the name, schema version and in-memory mode count for equality, while Realm also
        // compares the other settings, such as the migration and delete-if-migration-needed.
        return name.equals(other.name) && schemaVersion == other.schemaVersion && inMemory == other.inMemory;
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + Long.hashCode(schemaVersion);
    }

    public static class Builder {
        private String name = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private RealmMigration migration;
        private boolean deleteRealmIfMigrationNeeded;
        private boolean inMemory;
        private boolean allowQueriesOnUiThread = true;
        private boolean allowWritesOnUiThread;
        private FlowFactory flowFactory = new RealmFlowFactory(true);

        /**
         * There is no check that Realm.init was called, while Realm's Builder throws
         * IllegalStateException without it.
         */
        public Builder() {
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) throw new IllegalArgumentException("A non-null migration must be provided");
            this.migration = migration;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public Builder inMemory() {
            this.inMemory = true;
            return this;
        }

        public Builder allowQueriesOnUiThread(boolean allow) {
            this.allowQueriesOnUiThread = allow;
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            this.allowWritesOnUiThread = allow;
            return this;
        }

        public Builder flowFactory(FlowFactory factory) {
            if (factory == null) throw new IllegalArgumentException("The provided Flow factory must not be null.");
            this.flowFactory = factory;
            return this;
        }

        /** Model classes come from reflection here, so the modules only name what the code listed. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
