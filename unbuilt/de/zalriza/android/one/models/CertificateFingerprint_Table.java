/*
 * Maps CertificateFingerprint objects to a `CertificateFingerprint` SQL table with three TEXT
 * columns keyed by `maca`. It holds the column handles and the CREATE, INSERT, UPDATE and DELETE
 * text, and passes field values to statement.f at positions that match each string's `?`
 * placeholders, in the column order the strings use. q builds a condition on the key column alone,
 * which l hands to the chain started by r.d() together with the wrapper. t fills an object that w
 * creates, reading each column by its name.
 */
package de.zalriza.android.one.models;

import c.g.a.a.e.f.o;
import c.g.a.a.e.f.r;
import c.g.a.a.e.f.z.a;
import c.g.a.a.e.f.z.b_2;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.structure.f_2;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j_2;

public final class CertificateFingerprint_Table extends f_2<CertificateFingerprint> {
   /**
    * Each column handle is built from the model class and a column name; these names must match
    * the quoted names in the SQL strings and the names t reads.
    */
   public static final b_2<String> MACA = new b_2(CertificateFingerprint.class, "maca");
   public static final b_2<String> CERTIFICATE_FINGERPRINT;
   public static final b_2<String> CERTIFICATE_PUBLIC_KEY_FINGERPRINT;
   public static final a[] ALL_COLUMN_PROPERTIES;

   static {
      CERTIFICATE_FINGERPRINT = new b_2(CertificateFingerprint.class, "certificate_fingerprint");
      CERTIFICATE_PUBLIC_KEY_FINGERPRINT = new b_2(CertificateFingerprint.class, "certificate_public_key_fingerprint");
      // The order maca, certificate_fingerprint, certificate_public_key_fingerprint is the INSERT
      // column order and the order h uses; M returns this same public array instance.
      ALL_COLUMN_PROPERTIES = new a[]{MACA, CERTIFICATE_FINGERPRINT, CERTIFICATE_PUBLIC_KEY_FINGERPRINT};
   }

   public CertificateFingerprint_Table(c_2 definition) {
      super(definition);
   }

   /**
    * Positions are offset by start: with start 0 the three values land at 1, 2 and 3, the three
    * placeholders of the INSERT string in X.
    */
   @Override
   public final void h(g_2 statement, CertificateFingerprint fingerprint, int start) {
      statement.f(start + 1, fingerprint.macAddress);
      statement.f(start + 2, fingerprint.certificateFingerprint);
      statement.f(start + 3, fingerprint.publicKeyFingerprint);
   }

   // Binds all columns followed by the primary key for the WHERE clause of the update query.
   @Override
   public final void g(g_2 statement, CertificateFingerprint fingerprint) {
      statement.f(1, fingerprint.macAddress);
      statement.f(2, fingerprint.certificateFingerprint);
      statement.f(3, fingerprint.publicKeyFingerprint);
      // The fourth value fills WHERE `maca`=? in k0 and is read from the current field, so the row
      // is found by the MAC address the object holds now.
      statement.f(4, fingerprint.macAddress);
   }

   /**
    * The condition comes from q, so the result depends only on the MAC address and never on the
    * two fingerprint columns.
    */
   @Override
   public final boolean l(CertificateFingerprint fingerprint, i_2 wrapper) {
      return r.d().a(CertificateFingerprint.class).C(this.q(fingerprint)).i(wrapper);
   }

   @Override
   public final o q(CertificateFingerprint fingerprint) {
      o clause = o.E();
      // Only the key column is compared, matching the single-column primary key in Y.
      clause.C(MACA.d(fingerprint.macAddress));
      return clause;
   }

   @Override
   public final void t(j_2 cursor, CertificateFingerprint fingerprint) {
      // Each field is looked up by its column name string, so renaming a column means changing Y,
      // X, k0, b0 and this method together.
      fingerprint.macAddress = cursor.S("maca");
      fingerprint.certificateFingerprint = cursor.S("certificate_fingerprint");
      fingerprint.publicKeyFingerprint = cursor.S("certificate_public_key_fingerprint");
   }

   @Override
   public final CertificateFingerprint w() {
      return new CertificateFingerprint();
   }

   @Override
   public final a[] M() {
      return ALL_COLUMN_PROPERTIES;
   }

   @Override
   public final Class<CertificateFingerprint> n() {
      return CertificateFingerprint.class;
   }

   /**
    * Only the key is passed, at position 1, because the DELETE in b0 has a single placeholder, on
    * `maca`.
    */
   @Override
   public final void a(g_2 statement, CertificateFingerprint fingerprint) {
      statement.f(1, fingerprint.macAddress);
   }

   @Override
   public final String X() {
      return "INSERT INTO `CertificateFingerprint`(`maca`,`certificate_fingerprint`,`certificate_public_key_fingerprint`) VALUES (?,?,?)";
   }

   @Override
   public final String Y() {
      // The key is `maca` alone, so a second row with an existing maca value breaks the key; the
      // two fingerprint columns are plain TEXT.
      return "CREATE TABLE IF NOT EXISTS `CertificateFingerprint`(`maca` TEXT, `certificate_fingerprint` TEXT, `certificate_public_key_fingerprint` TEXT, PRIMARY KEY(`maca`))";
   }

   @Override
   public final String b0() {
      return "DELETE FROM `CertificateFingerprint` WHERE `maca`=?";
   }

   /**
    * The name comes back with its backquotes, the same quoted form used inside the SQL strings.
    */
   @Override
   public final String c() {
      return "`CertificateFingerprint`";
   }

   @Override
   public final String k0() {
      return "UPDATE `CertificateFingerprint` SET `maca`=?,`certificate_fingerprint`=?,`certificate_public_key_fingerprint`=? WHERE `maca`=?";
   }
}
