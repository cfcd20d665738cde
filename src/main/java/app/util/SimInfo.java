/*
 * Holds a SIM slot index and subscription id, defaulting to index 0 and subId -1. The name has no
 * setter, so it stays "unknown", and toString prints all three in brackets.
 */
package app.util;

public final class SimInfo {
   private Integer simIndex;
   private int subId;
   private String simName;

   public final Integer getSimIndex() {
      return this.simIndex;
   }

   public final int getSubId() {
      return this.subId;
   }

   public final void setSimIndex(Integer simIndex) {
      this.simIndex = simIndex;
   }

   public final void setSubId(int subId) {
      this.subId = subId;
   }

   @Override
   public String toString() {
      return "[ name: " + this.simName + " simIndex: " + this.simIndex + " subId: " + this.subId + " ]";
   }

   public SimInfo() {
      this.simIndex = 0;
      this.subId = -1;
      this.simName = "unknown";
   }
}
