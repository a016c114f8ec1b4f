/*
 * Writes each Actuator audit event published in the application context to the info log; @Async
 * lets it run off the publishing thread where async execution is enabled.
 */
package io.pivotal.snap.security;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.actuate.audit.listener.AuditApplicationEvent;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AuditEventListener {

    private static final Logger log = LoggerFactory.getLogger(AuditEventListener.class);

    @EventListener
    @Async
    public void onAuditEvent(AuditApplicationEvent auditEvent) {
        // Logs the wrapped AuditEvent's text, not the application event wrapper.
        log.info(auditEvent.getAuditEvent().toString());
    }

}
