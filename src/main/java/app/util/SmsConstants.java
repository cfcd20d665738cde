/*
 * Collects the fixed string keys, SMS provider column names and numeric status codes used around
 * SMS records, contact groups and preferences. Instance keys are plain literals set by the
 * constructor and read through getters, so every SmsConstants holds the same values.
 * favouritesName and inboxUri are static and set once when the class initialises. StatusCodes and
 * SmsColumns are singletons whose static blocks fill their fields the same way, and Companion only
 * forwards to the static favourites name.
 */
package app.util;

import android.net.Uri;

public final class SmsConstants {
   /**
    * Not final like the other keys, though nothing in this class reassigns it after the
    * constructor.
    */
   private String groupBoolKey;
   private String contactBoolKey;
   private final String idKey;
   private final String senderMobileKey;
   private final String senderDateKey;
   private final String senderMessageKey;
   private final String senderStatusKey;
   private final String senderNameKey;
   private final String groupIdKey;
   private final String groupNameKey;
   private final String groupMemberNameKey;
   private final String groupMemberMobileKey;
   private final String groupDateKey;
   private final String infoDialogKey;
   /**
    * Action name for a delivery broadcast. An intent filter matches only this exact text, so
    * sender and receiver must use the same value.
    */
   private final String deliveredAction;
   private final String countKey;
   private final String prefName;
   /**
    * Static, so every instance and Companion read one shared value.
    */
   private static String favouritesName;
   /**
    * Built once from a fixed string, and names the inbox of the platform SMS content provider.
    */
   private static final Uri inboxUri;
   public static final Companion Companion;

   public final String getGroupBoolKey() {
      return this.groupBoolKey;
   }

   public final String getIdKey() {
      return this.idKey;
   }

   public final String getSenderMobileKey() {
      return this.senderMobileKey;
   }

   public final String getSenderDateKey() {
      return this.senderDateKey;
   }

   public final String getSenderMessageKey() {
      return this.senderMessageKey;
   }

   public final String getSenderStatusKey() {
      return this.senderStatusKey;
   }

   public final String getSenderNameKey() {
      return this.senderNameKey;
   }

   public final String getGroupIdKey() {
      return this.groupIdKey;
   }

   public final String getGroupNameKey() {
      return this.groupNameKey;
   }

   public final String getGroupMemberNameKey() {
      return this.groupMemberNameKey;
   }

   public final String getGroupMemberMobileKey() {
      return this.groupMemberMobileKey;
   }

   public final String getGroupDateKey() {
      return this.groupDateKey;
   }

   /**
    * Renaming a literal here changes the key that every caller gets from the matching getter.
    */
   public SmsConstants() {
      this.groupBoolKey = "group_bool";
      this.contactBoolKey = "contact_bool";
      this.idKey = "id";
      this.senderMobileKey = "sender_mobile";
      this.senderDateKey = "sender_date";
      this.senderMessageKey = "sender_message";
      this.senderStatusKey = "sender_status";
      this.senderNameKey = "sender_name";
      this.groupIdKey = "gid";
      this.groupNameKey = "g_name";
      this.groupMemberNameKey = "g_member_name";
      this.groupMemberMobileKey = "g_member_mobile";
      this.groupDateKey = "g_date";
      this.infoDialogKey = "infodialog";
      this.deliveredAction = "crazy.example.multismssender.SMS_DELIVERED";
      this.countKey = "count";
      this.prefName = "pref";
   }

   public static final String getFavouritesName() {
      return favouritesName;
   }

   static {
      // Companion's getter reads favouritesName at call time, so creating Companion before that
      // field is set causes no null.
      Companion = new Companion();
      favouritesName = "Favourites";
      inboxUri = Uri.parse("content://sms/inbox");
   }

   /**
    * Success is 1 and failure 2, and only the failure code has a getter, read through INSTANCE.
    */
   public static final class StatusCodes {
      private static int successCode;
      private static int failureCode;
      public static final StatusCodes INSTANCE;

      public final int getFailureCode() {
         return failureCode;
      }

      private StatusCodes() {
      }

      static {
         StatusCodes codes = new StatusCodes();
         INSTANCE = codes;
         successCode = 1;
         failureCode = 2;
      }
   }

   /**
    * Names of the platform SMS provider's columns, for use in projections, selections and cursor
    * lookups.
    */
   public static final class SmsColumns {
      private static String idColumn;
      private static String threadIdColumn;
      private static String typeColumn;
      private static String addressColumn;
      private static String bodyColumn;
      private static String dateColumn;
      private static String readColumn;
      public static final SmsColumns INSTANCE;

      public final String getAddressColumn() {
         return addressColumn;
      }

      public final String getBodyColumn() {
         return bodyColumn;
      }

      public final String getDateColumn() {
         return dateColumn;
      }

      public final String getIdColumn() {
         return idColumn;
      }

      public final String getReadColumn() {
         return readColumn;
      }

      public final String getThreadIdColumn() {
         return threadIdColumn;
      }

      public final String getTypeColumn() {
         return typeColumn;
      }

      private SmsColumns() {
      }

      static {
         SmsColumns columns = new SmsColumns();
         INSTANCE = columns;
         idColumn = "_id";
         threadIdColumn = "thread_id";
         typeColumn = "type";
         addressColumn = "address";
         bodyColumn = "body";
         dateColumn = "date";
         readColumn = "read";
      }
   }

   /**
    * Gives instance-style access to the static favourites name, and getFavouritesName returns the
    * same field as SmsConstants.getFavouritesName.
    */
   public static final class Companion {
      public final String getFavouritesName() {
         return SmsConstants.getFavouritesName();
      }

      private Companion() {
      }
   }
}
