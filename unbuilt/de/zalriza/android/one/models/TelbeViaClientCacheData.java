/*
 * Holds a client name and a host name stored for a MAC address, with the moment the entry was
 * made. The three-argument constructor stamps createdAt with the current time from Calendar, while
 * the no-argument one leaves every field null.
 */
package de.zalriza.android.one.models;

import com.raizlabs.android.dbflow.structure.b_2;

import java.util.Calendar;
import java.util.Date;

public class TelbeViaClientCacheData extends b_2 {
   String clientName;
   String macA;
   String hostName;
   Date createdAt;

   public String getClientName() {
      return this.clientName;
   }

   public String getHostName() {
      return this.hostName;
   }

   public void setClientName(String clientName) {
      this.clientName = clientName;
   }

   public void setCreatedAt(Date createdAt) {
      this.createdAt = createdAt;
   }

   public void setHostName(String hostName) {
      this.hostName = hostName;
   }

   public TelbeViaClientCacheData(String macA, String hostName, String clientName) {
      this.macA = macA;
      this.hostName = hostName;
      this.clientName = clientName;
      this.createdAt = Calendar.getInstance().getTime();
   }

   public TelbeViaClientCacheData() {
   }
}
