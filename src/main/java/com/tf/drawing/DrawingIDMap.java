/*
 * Hands out shape IDs in clusters of 1024, where cluster n covers IDs from n×1024 upward.
 * containerMap records which container owns each cluster, and shapeCountMap stores a count per
 * cluster. A container may own several clusters. nextShapeId finds the container's highest used
 * ID, opens a new cluster when the container has none or its top cluster is full, and records the
 * new count. lastClusterNumber only grows, except on clear, and it bounds the clusters that
 * insertContainer and getMaxShapeId consider.
 */
package com.tf.drawing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DrawingIDMap implements Serializable {

  private static final long serialVersionUID = -3661576113325769236L;

  public Map shapeCountMap = new HashMap();

  public Map containerMap = new HashMap();

  public int lastClusterNumber = 0;

  public final IShapeContainer getContainer(Integer i) {
    return (IShapeContainer) containerMap.get(i);
  }

  private int allocateNewCluster(IShapeContainer c) {
    Integer id = new Integer(++lastClusterNumber);
    return insertContainer(id, c);
  }

  public final int putContainer(Integer id, IShapeContainer c) {
    return insertContainer(id, c);
  }

  /**
   * The id is clamped to the range 1 to lastClusterNumber + 1: with last 3, an id of 10 becomes 4
   * and an id of 0 becomes 1. If the slot is owned by another container, c goes to a fresh
   * cluster. A null c returns -1.
   */
  public int insertContainer(Integer id, IShapeContainer c) {
    int ret = -1;
    if (c != null) {
      int validID = Math.max(id.intValue(), 1);
      validID = Math.min(validID, lastClusterNumber + 1);
      id = new Integer(validID);

      IShapeContainer tmp = getContainer(id);
      if ((tmp == null) || tmp.equals(c)) {
        containerMap.put(id, c);
        ensureClusterNumber(id.intValue());
        ret = id.intValue();
      } else {
        ret = allocateNewCluster(c);
      }
    }
    return ret;
  }

  /**
   * Removes only the first matching cluster found in hash order; any other clusters owned by c
   * stay mapped.
   */
  public final void removeContainer(IShapeContainer c) {
    if (c != null) {
      Integer k = null;
      for (Iterator i = containerMap.keySet().iterator(); i.hasNext();) {
        k = (Integer) i.next();
        if (c.equals(containerMap.get(k))) {
          containerMap.remove(k);
          break;
        }
      }
    }
  }

  /**
   * Adds nothing; it only reports whether c already owns at least one cluster.
   */
  public final boolean addContainer(IShapeContainer c) {
    int nextCluster = getMaxClusterId(c);
    return isValidCluster(nextCluster);
  }

  public final void clear() {
    containerMap.clear();
    shapeCountMap.clear();
    lastClusterNumber = 0;
  }

  public final int nextShapeId(IShapeContainer c) {
    int ret = getMaxShapeId(c);

    if (!containerMap.containsValue(c)) {
      allocateNewCluster(c);
      ret = getClusterBase(c);
    } else {
      // The top cluster counts as full once ret reaches its last ID, base + 1023.
      if (ret >= getClusterBase(c) + 1024 - 1) {
        allocateNewCluster(c);
        ret = getClusterBase(c);
      }
      ret = Math.max(ret, getClusterBase(c));
    }

    // Trace for a container with no clusters yet: cluster 1 opens, ret is 1024, count (1025 %
    // 1024) + 1 = 2 is stored, and 1025 is returned. On the next call, 2 + 1024 - 1 = 1025 is read
    // back and 1026 is returned.
    shapeCountMap.put(getMaxClusterId(c), new Integer((1 + ret) % 1024 + 1));

    return ret + 1;
  }

  public final int getMaxShapeId(IShapeContainer c) {
    // Stays -1 when c owns no cluster that has a count.
    int ret = -1;

    for (int j = 1; j <= lastClusterNumber; j++) {
      if (c.equals(containerMap.get(new Integer(j)))) {
        Integer count = (Integer) shapeCountMap.get(new Integer(j));
        if (count != null) {
          // Each of this container's clusters raises the result to its last used ID; full clusters
          // raise it to their last ID.
          if (count.intValue() < 1024) {
            int base = clusterBase(j);
            ret = Math.max(ret, count.intValue() + base - 1);
          } else {
            ret = Math.max(ret, clusterBase(j) + 1024 - 1);
          }
        }
      }
    }
    return ret;
  }

  public final void setShapeCount(int cluster, int shapeCount) {
    shapeCountMap.put(new Integer(cluster), new Integer(shapeCount));
    ensureClusterNumber(cluster);
  }

  public final int getShapeCount(int cluster) {
    Integer c = (Integer) shapeCountMap.get(new Integer(cluster));
    return c != null ? c.intValue() : 0;
  }

  private int getClusterBase(IShapeContainer c) {
    return clusterBase(getMaxClusterId(c));
  }

  public static int clusterBase(int cluster) {
    return isValidCluster(cluster) ? cluster * 1024 : -1;
  }

  public final int getLastClusterNumber() {
    return lastClusterNumber;
  }


  public int countContainers() {
    Set uniqued = new HashSet();
    for (Iterator i = containerMap.values().iterator(); i.hasNext();) {
      uniqued.add(i.next());
    }
    return uniqued.size();
  }

  public final int countTotalShapes() {
    int ret = 0;
    for (Iterator i = containerMap.values().iterator(); i.hasNext();) {
      IShapeContainer container = (IShapeContainer) i.next();
      // A container is counted once per cluster it owns, each time as one plus the size of its
      // shape collection.
      ret++;
      ret += container.getShapeCollection().size();
    }
    return ret;
  }

  /**
   * A count must be stored for lastClusterNumber. The result is that count added to the cluster's
   * base.
   */
  public int getNextShapeId() {
    Integer count = (Integer) shapeCountMap.get(new Integer(lastClusterNumber));
    int base = clusterBase(lastClusterNumber);
    return count.intValue() + base;
  }

  /**
   * Clusters below 1 are rejected with IllegalArgumentException.
   */
  public final void ensureClusterNumber(int cluster) {
    if (!isValidCluster(cluster)) {
      throw new IllegalArgumentException();
    }
    lastClusterNumber = Math.max(lastClusterNumber, cluster);
  }

  public final int[] getClusterIds(IShapeContainer c) {
    ArrayList collector = new ArrayList();

    if (c != null) {
      for (Iterator i = containerMap.keySet().iterator(); i.hasNext();) {
        Integer id = (Integer) i.next();
        if (c.equals(containerMap.get(id))) {
          collector.add(id);
        }
      }
    }
    int[] ret;
    // A container with no clusters yields {-1}, so the min and max helpers return -1 for it.
    if (collector.size() <= 0){
      ret = new int[] {-1};
    } else {
      ret = new int[collector.size()];
      for (int i = 0; i < collector.size(); i++) {
        ret[i] = ((Integer) collector.get(i)).intValue();
      }
    }

    return ret;
  }


  private int getMaxClusterId(IShapeContainer c) {
    int[] clusters = getClusterIds(c);
    int ret = -1;
    for (int i = 0; i < clusters.length; i++) {
      ret = Math.max(clusters[i], ret);
    }
    return ret;
  }

  private int getMinClusterId(IShapeContainer c) {
    int[] clusters = getClusterIds(c);
    int ret = clusters[0];
    for (int i = 1; i < clusters.length; i++) {
      ret = Math.min(clusters[i], ret);
    }
    return ret;
  }

  public final int getFirstShapeId(IShapeContainer c) {
    int minClusterNumber = getMinClusterId(c);
    return countContainersBefore(minClusterNumber);
  }
  
  public int getFirstShapeIdOf(int cluster) {
    IShapeContainer c = (IShapeContainer) containerMap.get(new Integer(cluster));
    return countContainersBefore(getMinClusterId(c));
  }

  public int countContainersBefore(int clusterNumber) {
    int ret = 0;
    // Returns a 1-based ordinal: the number of distinct containers in clusters below
    // clusterNumber, plus one. With 1→A, 2→B, 3→A, B's lowest cluster 2 gives 2, and any number up
    // to 0 gives 0.
    if (clusterNumber > 0) {
      Set before = new HashSet();
      for (int i = 1; i < clusterNumber; i++) {
        IShapeContainer tmp = (IShapeContainer) containerMap.get(new Integer(i));
        if (tmp != null) {
          before.add(tmp);
        }
      }
      ret = before.size() + 1;
    }
    return ret;
  }

  public static int clusterIndexOf(int shapeID) {
    // IDs below 1024 have no cluster and give -1; an ID of 2050 gives cluster 2.
    boolean isLargerThanClusterBase = shapeID >= clusterBase(1);
    return isLargerThanClusterBase ? shapeID / 1024 : -1;
  }

  private static boolean isValidCluster(int cluster) {
    return cluster > 0;
  }

}
