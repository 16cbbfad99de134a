// Stand-in for the cronapi library: JDBC transactions on the database at -Djdbc.url.
package cronapi.database;

import cronapi.Var;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class Operations {

    private static final Map<String, Connection> CONNECTIONS = new ConcurrentHashMap<>();

    public static void beginTransaction(Var entity) throws SQLException {
        Connection connection = DriverManager.getConnection(System.getProperty("jdbc.url"));
        connection.setAutoCommit(false);
        CONNECTIONS.put(entity.toString(), connection);
    }

    public static void execute(Var entity, Var sql, Var... params) throws SQLException {
        List<Object> values = new ArrayList<>();
        String jdbcSql = Pattern.compile(":(\\w+)").matcher(sql.toString()).replaceAll(match -> {
            values.add(Arrays.stream(params).filter(param -> match.group(1).equals(param.getId())).findFirst().orElseThrow().getObject());
            return "?";
        });
        try (PreparedStatement statement = CONNECTIONS.get(entity.toString()).prepareStatement(jdbcSql)) {
            for (int i = 0; i < values.size(); i++) {
                statement.setObject(i + 1, values.get(i));
            }
            statement.executeUpdate();
        }
    }

    public static void commitTransaction(Var entity) throws SQLException {
        try (Connection connection = CONNECTIONS.remove(entity.toString())) {
            connection.commit();
        }
    }

    public static void rollbackTransaction(Var entity) {
        try (Connection connection = CONNECTIONS.remove(entity.toString())) {
            if (connection != null) {
                connection.rollback();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
