/*
 * Fluent builder for the set of counter types to request, serialized as a counters array.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.CounterType;

import java.util.HashSet;
import java.util.Set;

public interface CounterBody {
    class Counters {
        /**
         * A HashSet drops duplicates, so a type added twice is sent once. The array follows hash
         * iteration order, not the order in which types were added.
         */
        private final Set<CounterType> mCounters = new HashSet<>();

        public Counters add(CounterType counterType) {
            mCounters.add(counterType);
            return this;
        }

        public Counters addAll(Set<CounterType> counterTypes) {
            mCounters.addAll(counterTypes);
            return this;
        }

        @JsonProperty("counters")
        public Set<CounterType> getCounters() {
            return mCounters;
        }
    }

}
