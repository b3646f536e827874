package com.welravel.skymovies.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

/**
 * This class is used by the model package in order to perform
 * operations on the device's SQLite database. It is a singleton
 * holding the application context and the database open helper.
 */
public class DatabaseManager {
	
	/**
	 * Replaced in the constructor by the full path on the device.
	 */
	String databasePath = "sky_movies.db";
	
	private static DatabaseManager instance;
	
	Context context;
	
	static boolean initialized = false;
	
    private DatabaseOpenHelper openHelper;

    private DatabaseManager(Context context) {
    	// The application context is kept so the singleton does not hold on to an activity.
    	this.context = context.getApplicationContext();
        databasePath = this.context.getDatabasePath("sky_movies.db").getPath();
        openHelper = new DatabaseOpenHelper(this, context);
    }
    
    public static DatabaseManager getInstance(Context context) {
    	// Later calls replace the stored context with the caller's application context. The open
    	// helper keeps the context it was built with.
    	if(instance == null) { // Creating a new instance
    		instance = new DatabaseManager(context);
    	} else { // Updating the context
    		instance.setContext(context);
    	}
    	return instance;
    }
    
    /**
     * Execute an SQL statement returning a single cursor.
     * @param db database to query
     * @param sql statement id
     * @param params parameters
     * @return cursor to the result of the query
     */
    public Cursor rawQuery(SQLiteDatabase db, int sql, String... params) {
    	String statement = context.getString(sql);
    	return db.rawQuery(statement, params);
    };
    
    /**
     * Executes a series of semicolon separated SQL Statements. 
     * @param db database to execute the statements on
     * @param stringResourceId statements id
     */
    public void executeStatements(SQLiteDatabase db, int stringResourceId) {
    	String statement = context.getString(stringResourceId);
    	// Splitting on semicolons drops trailing empty strings, so "DELETE FROM a; DELETE FROM b;"
    	// runs two statements. A semicolon inside a string literal would also split the text.
    	String[] statements = statement.split("\\s*;\\s*");
    	for(String stmt : statements) {
    		db.execSQL(stmt);
    	}
    }
    
    /**
     * Execute an arbitrary SQL statement, optionally bounding
     * values to query parameters.
     * 
     * @param db db entry point to execute statement.
     * @param sql statement id
     * @param params bind values
     */
    public void executeSql(SQLiteDatabase db, 
    		int sql, Object... params) {
    	String statement = context.getString(sql);
    	// The params are bound to the ? placeholders in order.
    	db.execSQL(statement, params);
    }
    
    /**
     * @return true if the open helper reports the database as ready,
     * false otherwise.
     */
    public boolean isReady() {
        return openHelper.isDatabaseReady();
    }

	/**
	 * Create database.
	 */
	public void createDatabase() {
		try {
			// Create, then open and close once, so that the helper checks the new file before any
			// real use.
			openHelper.createDatabase();
			openHelper.openDatabase();
			openHelper.close();
		} catch (IOException e) {
			// The IOException becomes an Error, so catch blocks for Exception do not see it.
			throw new Error("Failed to create database"); 
		}
	}
	
	public void setContext(Context context) {
		if(context != null) {
			this.context = context.getApplicationContext();
		} else {
			// A null context is stored as is, and later SQL lookups through context.getString
			// would then throw.
			this.context = null;
		}
	}
    
    public SQLiteDatabase getWritableDatabase() {
    	return openHelper.getWritableDatabase();
    }
    
    public SQLiteDatabase getReadableDatabase() {
    	return openHelper.getReadableDatabase();
    }

    public SQLiteDatabase getDatabase() {
    	return getWritableDatabase();
    }
}
