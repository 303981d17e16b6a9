/*
 * Keeps serialized player inventories in a local SQLite file, one row per player and death ID,
 * through a single JDBC connection opened when the object is built. The constructor opens or
 * creates the database and makes sure the table has a death_id column. Store, retrieve and remove
 * then run parameterized statements on that connection, and closeConnection must be the last call.
 * Every SQLException is printed and swallowed, so callers see a failure only as a null result or a
 * missing row.
 */
package com.talvedor.deadhead;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

public class DatabaseManager {
    private final DeadHead plugin;
    /**
     * Shared by every query method. It stays null if loading the driver or opening the connection
     * fails in initializeDatabase, and only closeConnection closes it.
     */
    private Connection connection;

    public DatabaseManager(DeadHead plugin) {
        this.plugin = plugin;
        initializeDatabase();
    }

    private void initializeDatabase() {
        File dbFile = new File(plugin.getDataFolder(), "inventories.db");
        // Checked before connecting, because opening a SQLite URL creates the file, so the check
        // would always be true afterwards.
        boolean dbExists = dbFile.exists();

        try {
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getAbsolutePath());

            if (dbExists) {
                // Try to add the 'death_id' column in case it is missing
                try (Statement statement = connection.createStatement()) {
                    try {
                        // An existing file may hold a table without death_id. SQLite rejects this
                        // ALTER with a 'duplicate column name' message when the column is already
                        // there, and only that case is kept quiet.
                        statement.execute("ALTER TABLE player_inventories ADD COLUMN death_id TEXT");
                    } catch (SQLException e) {
                        // Column already exists or error occurred
                        if (!e.getMessage().contains("duplicate column name")) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Database does not exist, create table with 'death_id'
                String createTableQuery = "CREATE TABLE player_inventories (" +
                        "player_id TEXT, " +
                        "death_id TEXT, " +
                        "inventory TEXT, " +
                        "PRIMARY KEY (player_id, death_id))";

                try (Statement statement = connection.createStatement()) {
                    // A fresh table gets the composite key, so one player may own many rows, one
                    // per death ID.
                    statement.execute(createTableQuery);
                }
            }
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }
    }

    public void storeInventory(UUID uuid, String deathId, String serializedInventory) {
        String insertQuery = "INSERT INTO player_inventories (player_id, death_id, inventory) VALUES (?, ?, ?)";
        try (PreparedStatement statement = connection.prepareStatement(insertQuery)) {
            statement.setString(1, uuid.toString());
            statement.setString(2, deathId);
            statement.setString(3, serializedInventory);
            // On a table created above, a second insert with the same player and death ID breaks
            // the primary key. The exception is printed and the existing row is left as it was.
            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public String retrieveInventory(UUID uuid, String deathId) {
        String query = "SELECT inventory FROM player_inventories WHERE player_id = ? AND death_id = ?";
        try (PreparedStatement statement = connection.prepareStatement(query)) {
            statement.setString(1, uuid.toString());
            statement.setString(2, deathId);
            try (ResultSet resultSet = statement.executeQuery()) {
                // Only the first matching row is read.
                if (resultSet.next()) {
                    return resultSet.getString("inventory");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached both when no row matches and when the query throws, so null does not tell the
        // two apart.
        return null;
    }

    public void removeInventory(UUID uuid, String deathId) {
        String deleteQuery = "DELETE FROM player_inventories WHERE player_id = ? AND death_id = ?";
        try (PreparedStatement statement = connection.prepareStatement(deleteQuery)) {
            statement.setString(1, uuid.toString());
            statement.setString(2, deathId);
            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void closeConnection() {
        try {
            // Skips a connection that never opened or one that is already closed.
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
