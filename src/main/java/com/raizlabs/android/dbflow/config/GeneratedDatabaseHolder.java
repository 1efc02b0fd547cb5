package com.raizlabs.android.dbflow.config;

import app.converter.SecureStringConverter;
import app.converter.UriConverter;
import app.database.AppDatabase_Database;

import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;

import de.zalriza.android.one.database.models.SecureString;

import java.net.URI;
import java.util.Date;

/**
 * The app's databases and type converters, in the form DBFlow's annotation processor gives them;
 * FlowManager.init loads this class by its name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        typeConverters.put(Boolean.class, new BooleanConverter());
        typeConverters.put(Date.class, new DateConverter());
        typeConverters.put(URI.class, new UriConverter());
        typeConverters.put(SecureString.class, new SecureStringConverter());
        addDatabaseDefinition(new AppDatabase_Database(this));
    }
}
