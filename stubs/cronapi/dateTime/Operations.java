// Stand-in for the cronapi library: date and time operations.
package cronapi.dateTime;

import cronapi.Var;

import java.time.LocalDateTime;

public class Operations {

    public static Var getNow() {
        return Var.valueOf(LocalDateTime.now());
    }

    public static Var incDay(Var date, Var days) {
        return Var.valueOf(((LocalDateTime) date.getObject()).plusDays(((Number) days.getObject()).longValue()));
    }
}
