package app.database.migrations

import de.zalriza.android.one.database.models.RootCredentials

class RootCredentialsInternetColumn : ColumnMigration<RootCredentials>(RootCredentials::class.java) {
    override fun defineColumns() {
        super.defineColumns()
        addColumn(ColumnType.INTEGER, "hasInternetPermission")
    }
}
