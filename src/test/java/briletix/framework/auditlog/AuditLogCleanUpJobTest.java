/*
 * Integration tests for the audit log clean-up job: one checks its registered Quartz trigger, and
 * the other runs the job against an in-memory H2 table and checks which rows remain.
 */
package briletix.framework.auditlog;

import briletix.framework.Application;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest(classes = Application.class)
class AuditLogCleanUpJobTest {

    @Autowired
    private Scheduler scheduler;

    @Autowired
    private AuditLogCleanUpJob job;

    @Test
    void schedulesJobEveryHour() throws Exception {
        CronTrigger trigger = (CronTrigger) scheduler.getTrigger(TriggerKey.triggerKey("auditLogCleanUpJobTrigger"));
        // Quartz cron expressions start with a seconds field, so this one fires at second 0 of
        // minute 0 of every hour.
        assertEquals("0 0 * ? * *", trigger.getCronExpression());
        assertEquals("auditLogCleanUpJobDetail", trigger.getJobKey().getName());
    }

    @Test
    void deletesRowsOlderThanSaveAuditLogDays() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so later
        // connections to this URL see the same table.
        System.setProperty("jdbc.url", "jdbc:h2:mem:audit;DB_CLOSE_DELAY=-1");
        try (Connection connection = DriverManager.getConnection(System.getProperty("jdbc.url"));
             Statement statement = connection.createStatement()) {
            statement.execute("create table AUDIT_LOG (ID int, LOG_DATE timestamp)");
            // One row is 31 days old and the other 29, and the assertion below expects only row 29
            // to remain.
            statement.execute("insert into AUDIT_LOG values (31, dateadd(day, -31, now())), (29, dateadd(day, -29, now()))");
            job.execute(null);
            ResultSet resultSet = statement.executeQuery("select listagg(ID) from AUDIT_LOG");
            resultSet.next();
            assertEquals("29", resultSet.getString(1));
        }
    }
}
