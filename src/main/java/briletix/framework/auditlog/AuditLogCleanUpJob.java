/*
 * Runs a stored query on a schedule, passing it a cutoff date that lies a configured number of
 * days before the current time. On each run, execute looks up the query named by
 * QUERY_ADITLOG_CLEANUP and reads the day count from the application config. It then opens a
 * transaction on the query's entity, executes the query, and commits, or rolls back if anything
 * fails. The two bean methods register this class as a Quartz job with an hourly cron trigger.
 * @DisallowConcurrentExecution keeps a slow run from overlapping the next one.
 */
package briletix.framework.auditlog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cronapi.AppConfig;
import cronapi.QueryManager;
import cronapi.Var;
import cronapi.database.Operations;

import briletix.framework.scheduler.SchedulerHelper;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;
import org.springframework.stereotype.Component;

import java.util.Optional;

@Component
@DisallowConcurrentExecution
public class AuditLogCleanUpJob implements Job {

    /**
     * Name of the stored query; if QueryManager has no query by this name, the job does nothing.
     */
    private static final String QUERY_ADITLOG_CLEANUP = "auditlogcleanup";
    /**
     * Config key holding the number of days to keep; its value is read with getAsInt, so it must
     * be numeric.
     */
    private static final String PARAM_ADITLOG_DAYS_CLEANUP = "saveAuditLog";

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        Optional<JsonObject> possibleQueryAuditLogCleanUp = QueryManager.findQuery(QUERY_ADITLOG_CLEANUP);
        possibleQueryAuditLogCleanUp.ifPresent(queryAuditLogCleanUp -> {
            JsonObject appConfig = AppConfig.getJSON();
            JsonElement auditLogDaysCleanUp = appConfig.get(PARAM_ADITLOG_DAYS_CLEANUP);
            // Without the config key no cutoff can be computed, so the run is skipped.
            if (auditLogDaysCleanUp != null) {
                // Both keys are required, and "query" must be a JSON object holding "sqlContent".
                if (queryAuditLogCleanUp.has("entityFullName") && queryAuditLogCleanUp.has("query")) {
                    final JsonObject query = (JsonObject) queryAuditLogCleanUp.get("query");

                    try {
                        // The same entityFullName selects the transaction for begin, execute,
                        // commit and rollback.
                        Operations.beginTransaction(Var.valueOf(queryAuditLogCleanUp.get("entityFullName")));

                        // The "date" parameter is now minus the configured number of days to keep
                        Operations.execute(
                            Var.valueOf(queryAuditLogCleanUp.get("entityFullName")),
                            Var.valueOf(query.get("sqlContent")),
                            Var.valueOf("date",
                                cronapi.dateTime.Operations
                                    .incDay(cronapi.dateTime.Operations.getNow(), Var.valueOf(auditLogDaysCleanUp.getAsInt() * (-1))))
                        );

                        Operations.commitTransaction(Var.valueOf(queryAuditLogCleanUp.get("entityFullName")));
                    } catch (Exception e) {
                        // Any failure rolls back and is printed rather than rethrown, so Quartz
                        // sees the run as completed.
                        Operations.rollbackTransaction(Var.valueOf(queryAuditLogCleanUp.get("entityFullName")));
                        e.printStackTrace();
                    }

                    // Logging runs after either commit or rollback; the logged date comes from a
                    // fresh getNow, so it can differ slightly from the date the query used. For
                    // example, saveAuditLog = 30 gives incDay(now, -30), a date 30 days ago.
                    logger.info("Execute - " + cronapi.dateTime.Operations.getNow());
                    logger.info("Params  - entityFullName - " + queryAuditLogCleanUp.get("entityFullName"));
                    logger.info("Params  - sqlContent - " + query.get("sqlContent"));
                    logger.info("Params  - " + PARAM_ADITLOG_DAYS_CLEANUP + " - " + auditLogDaysCleanUp.getAsInt());
                    logger.info("Params  - date - " +
                                cronapi.dateTime.Operations
                                    .incDay(cronapi.dateTime.Operations.getNow(), Var.valueOf(auditLogDaysCleanUp.getAsInt() * (-1))));
                }
            }
        });
    }

    @Bean(name = "auditLogCleanUpJobDetail")
    public JobDetailFactoryBean auditLogCleanUpJobDetail() {
        return SchedulerHelper.createJobDetail(this.getClass());
    }

    @Bean(name = "auditLogCleanUpJobTrigger")
    public CronTriggerFactoryBean auditLogCleanUpJobTrigger(@Qualifier("auditLogCleanUpJobDetail") JobDetail jobDetail) {
        // Quartz cron fields are seconds, minutes, hours, and so on: this fires at second 0,
        // minute 0 of every hour.
        return SchedulerHelper.createCronTrigger(jobDetail, "0 0 * ? * *");
    }
}
