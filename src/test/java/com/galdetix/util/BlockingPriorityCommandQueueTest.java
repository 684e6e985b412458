/*
 * Checks how BlockingPriorityCommandQueue orders and bounds commands, using Named, a Command whose
 * urgent and priority flags are fixed when it is built. The first test drains a mixed queue with
 * take() and expects urgent, then priority, then plain commands, each group in arrival order. The
 * second expects offers to a full queue to return false at once.
 */
package com.galdetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galdetix.director.command.Command;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BlockingPriorityCommandQueueTest {

    static final class Named extends Command {
        final String name;
        final boolean urgent, priority;

        Named(String name, boolean urgent, boolean priority) {
            this.name = name;
            this.urgent = urgent;
            this.priority = priority;
        }

        @Override public boolean isUrgent() { return urgent; }
        @Override public boolean isPriority() { return priority; }
    }

    @Test
    public void urgentThenPriorityCommandsGoAheadOfPlainOnesInArrivalOrder() throws Exception {
        BlockingPriorityCommandQueue queue = new BlockingPriorityCommandQueue();
        queue.offer(new Named("plain1", false, false));
        queue.offer(new Named("priority1", false, true));
        queue.offer(new Named("plain2", false, false));
        queue.offer(new Named("priority2", false, true));
        // The urgent commands also report priority, so urgency must outrank the priority flag
        // rather than tie with it.
        queue.offer(new Named("urgent1", true, true));
        queue.offer(new Named("urgent2", true, true));
        List<String> order = new ArrayList<String>();
        // Looping on size() means take() is never called on an empty queue.
        while (queue.size() > 0) {
            order.add(((Named) queue.take()).name);
        }
        assertEquals(List.of("urgent1", "urgent2", "priority1", "priority2", "plain1", "plain2"), order);
    }

    @Test
    public void aFullQueueRefusesWithoutWaiting() {
        BlockingPriorityCommandQueue queue = new BlockingPriorityCommandQueue(1);
        queue.offer(new Named("plain", false, false));
        // Even a priority command is refused rather than displacing the plain one already held.
        assertFalse(queue.offer(new Named("priority", false, true)));
        assertFalse(queue.offer(new Named("plain", false, false)));
        assertEquals(1, queue.size());
    }
}
