/*
 * Enables component scanning of this package so the cleanup job is registered.
 */
package briletix.framework.auditlog;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
public class AuditLogConfiguration {
}
