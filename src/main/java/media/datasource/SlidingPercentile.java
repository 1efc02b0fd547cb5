package media.datasource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Calculates a percentile from samples using a sliding window. The window maintains a bounded
 * number of samples with total weights. Samples are evicted from the window upon addition so that
 * the total weight does not exceed the specified limit.
 */
@Deprecated
public class SlidingPercentile {
  private static final Comparator<Sample> INDEX_COMPARATOR =
      (lhs, rhs) -> lhs.index - rhs.index;
  private static final Comparator<Sample> VALUE_COMPARATOR =
      (lhs, rhs) -> java.lang.Float.compare(lhs.value, rhs.value);

  /**
   * sortOrder records how the list is currently sorted, so repeated calls in the same order skip
   * re-sorting.
   */
  private static final int SORT_ORDER_NONE = -1;
  private static final int SORT_ORDER_INDEX = 1;
  private static final int SORT_ORDER_VALUE = 0;

  private final int maxWeight;
  private final Sample[] recycledSamples;
  private final ArrayList<Sample> samples;

  private int sortOrder;
  private int recycledCount;
  private int nextIndex;
  private int totalWeight;

  /** Creates a new instance with the given maximum weight for the sliding window. */
  public SlidingPercentile(int maxWeight) {
    this.maxWeight = maxWeight;
    // The pool reuses at most 5 evicted Sample objects; the bound at eviction matches this array
    // size.
    recycledSamples = new Sample[5];
    samples = new ArrayList<>();
    sortOrder = SORT_ORDER_NONE;
  }

  private void sortByIndex() {
    if (sortOrder != SORT_ORDER_INDEX) {
      Collections.sort(samples, INDEX_COMPARATOR);
      sortOrder = SORT_ORDER_INDEX;
    }
  }

  private void sortByValue() {
    if (sortOrder != SORT_ORDER_VALUE) {
      Collections.sort(samples, VALUE_COMPARATOR);
      sortOrder = SORT_ORDER_VALUE;
    }
  }

  /**
   * Adds a new sample and evicts old samples so that the total weight of the window does not
   * exceed the maximum weight.
   *
   * @param weight The weight of the sample.
   * @param value The sample value.
   */
  public void addSample(int weight, float value) {
    // Eviction treats samples.get(0) as the oldest, so the list must be in index order before
    // adding.
    sortByIndex();
    Sample newSample;
    if (recycledCount > 0) {
      newSample = recycledSamples[--recycledCount];
    } else {
      newSample = new Sample();
    }
    newSample.index = nextIndex++;
    newSample.weight = weight;
    newSample.value = value;
    samples.add(newSample);
    totalWeight += weight;
    // Whole oldest samples are dropped while they fit inside the excess; otherwise the oldest is
    // trimmed. With maxWeight 10 and weights 4,5, adding 3 gives total 12 and excess 2. The 4
    // becomes 2 and the total is 10.
    while (totalWeight > maxWeight) {
      int excessWeight = totalWeight - maxWeight;
      Sample oldestSample = samples.get(0);
      if (oldestSample.weight <= excessWeight) {
        totalWeight -= oldestSample.weight;
        samples.remove(0);
        if (recycledCount < 5) {
          recycledSamples[recycledCount++] = oldestSample;
        }
      } else {
        // After trimming, totalWeight equals maxWeight, so the loop ends.
        oldestSample.weight -= excessWeight;
        totalWeight -= excessWeight;
      }
    }
  }

  /**
   * Computes a percentile with the current set of samples.
   *
   * @param percentile The desired percentile in the range 0.0 to 1.0.
   * @return The computed percentile. Or {@code Float.NaN} if the window is empty.
   */
  public float getPercentile(float percentile) {
    sortByValue();
    // With weights 2,3,5 in value order and percentile 0.5, desiredWeight is 5. Accumulation
    // reaches 2, then 5, so the second value is returned.
    float desiredWeight = percentile * totalWeight;
    int accumulatedWeight = 0;
    for (int i = 0; i < samples.size(); i++) {
      Sample currentSample = samples.get(i);
      accumulatedWeight += currentSample.weight;
      if (accumulatedWeight >= desiredWeight) {
        return currentSample.value;
      }
    }
    // Reached when the window is empty, or when no prefix reaches desiredWeight (for example,
    // percentile above 1.0). In that case the largest value is returned.
    return samples.isEmpty() ? Float.NaN : samples.get(samples.size() - 1).value;
  }

  /** Reset the sliding window. */
  public void reset() {
    samples.clear();
    sortOrder = SORT_ORDER_NONE;
    nextIndex = 0;
    totalWeight = 0;
  }

  private static class Sample {
    public int index;
    public int weight;
    public float value;
  }
}
