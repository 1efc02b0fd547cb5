package app.contacts.cache

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Contacts
import androidx.core.content.ContextCompat

import de.zalriza.android.fundamentals.contact.models.PhoneContact
import de.zalriza.android.fundamentals.contact.models.PhoneEmail
import de.zalriza.android.fundamentals.contact.models.PhoneNumber
import de.zalriza.android.fundamentals.logger.Logger
import app.model.FirstNameAndLastName

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A map for caching contact information.
 *
 * The builder is triggered asynchronously and the cache is filled in a close future.
 */
object PhoneContactCache {

  /**
   * True while a build runs. A buildCacheAsync call made during that time returns without building
   * and never calls its listener.
   */
  private val buildingCache = AtomicBoolean(false)
  /**
   * Concurrent maps, because the build thread fills them while findContactsByNumber may read them.
   */
  private val contactsById: MutableMap<Long, PhoneContact> = ConcurrentHashMap()
  private val contactsByPhoneNumber: MutableMap<PhoneNumber, MutableCollection<PhoneContact>> = ConcurrentHashMap()
  /**
   * Holds the application context's resolver. If it has been collected, buildCache fails and
   * leaves both maps empty.
   */
  private var contentResolverRef: WeakReference<ContentResolver>? = null

  private var contentUris: Map<ContentType, Uri>
  private val defaultContentUris: Map<ContentType, Uri> = mapOf(
    ContentType.PhoneContent to ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
    ContentType.DataContent to ContactsContract.Data.CONTENT_URI,
    ContentType.EmailContent to ContactsContract.CommonDataKinds.Email.CONTENT_URI
  )

  /**
   * Stays empty until buildCacheAsync assigns it. The loaders fail if a ContentType is missing
   * here.
   */
  init {
    contentUris = emptyMap()
  }

  /**
   * Initializes the PhoneContactCache by triggering the cache building process.
   *
   * @param context the current [Context].
   * @param useCachingCursor uses a [CachingCursor].
   * @param contentUris for the list of [ContentType].
   */
  @JvmStatic
  fun initialize(
    context: Context,
    useCachingCursor: Boolean = true,
    contentUris: Map<ContentType, Uri> = defaultContentUris
  ) {
    setContentResolver(context.applicationContext.contentResolver)
    buildCacheAsync(context, useCachingCursor, contentUris, null)
  }

  /**
   * Builds the cache asynchronously.
   *
   * @param context the current [Context].
   * @param useCachingCursor **see [initialize]**.
   * @param contentUris **see [initialize]**.
   * @param listener called after the build process has finished.
   */
  @JvmStatic
  fun buildCacheAsync(
    context: Context,
    useCachingCursor: Boolean,
    contentUris: Map<ContentType, Uri>,
    listener: (() -> Unit)?
  ) {
    setContentResolver(context.applicationContext.contentResolver)
    // This is replaced even when the build below is skipped.
    this.contentUris = contentUris

    // Without READ_CONTACTS this returns silently. The existing cache is kept and the listener is
    // not called.
    if (buildingCache.get()
      || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
      return
    }
    buildingCache.set(true)

    // Cleared before the thread starts, so lookups see no contacts, or only some, until the build
    // finishes.
    contactsById.clear()
    contactsByPhoneNumber.clear()
    Thread {
      buildCache(useCachingCursor, listener)
    }.start()
  }

  private fun buildCache(useCachingCursor: Boolean, onComplete: (() -> Unit)?) {
    val start = System.currentTimeMillis()
    try {
      loadContacts(contentResolverRef!!.get()!!, useCachingCursor)
    } catch (e: Exception) {
      Logger.error("PhoneContactCache", "Error while building cache:", e)
      // Any failure empties both maps, so a failed build never leaves a partial cache behind.
      contactsById.clear()
      contactsByPhoneNumber.clear()
    } finally {
      // Reset even after a failure, so a later call can rebuild.
      buildingCache.set(false)
    }
    val numMillis = System.currentTimeMillis() - start
    // The space flag and width 5 pad the value, for example 42 becomes "   42". Locale.ENGLISH
    // keeps the digits ASCII.
    val timestamp = String.format(Locale.ENGLISH,"% 5d", numMillis)
    Logger.info("PhoneContactCache","Cache built in                  $timestamp ms.")
    // Runs on the build thread, and it also runs after a failed build.
    onComplete?.invoke()
  }

  private fun loadEmails(contentResolver: ContentResolver, useCachingCursor: Boolean): Map<Long, MutableCollection<PhoneEmail>> {
    val projection = arrayOf(Email.DATA1, Email.TYPE, Email.CONTACT_ID)
    val uri = this.contentUris[ContentType.EmailContent]!!
    var cursor = contentResolver.query(uri, projection, null, null, null)
    val map: HashMap<Long, MutableCollection<PhoneEmail>> = hashMapOf()
    if (null == cursor) {
      return map
    }
    // getColumn looks up the index on every row, and the wrapper keeps that lookup from repeating.
    if(useCachingCursor) cursor = CachingCursor(cursor)

    // Loop over all contact information
    try {
    while (cursor.moveToNext()) {
      val id = cursor.getLongColumn(Email.CONTACT_ID)
      if (!map.contains(id)) {
        map[id] = mutableListOf()
      }
      val emails = map[id]
      val email = cursor.getStringColumn(Email.DATA1)
      val type = cursor.getIntColumn(Email.TYPE)
      // A null address throws and fails the whole build, because this loop has no per-row catch.
      emails?.add(PhoneEmail(email!!, type))
    }
    } finally {
      cursor.close()
    }
    return map
  }

  private fun loadNames(contentResolver: ContentResolver, useCachingCursor: Boolean): Map<Long, FirstNameAndLastName> {
    val projection = arrayOf(
      StructuredName.GIVEN_NAME,
      StructuredName.FAMILY_NAME,
      StructuredName.CONTACT_ID
    )
    // Restricts Data rows to structured-name rows.
    val selection = ContactsContract.Data.MIMETYPE + " = ?"
    val selectionArgs = arrayOf(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
    val uri = this.contentUris[ContentType.DataContent]!!
    var cursor = contentResolver.query(uri, projection, selection, selectionArgs, null)
    val map: HashMap<Long, FirstNameAndLastName> = hashMapOf()
    if (null == cursor) {
      return map
    }
    if(useCachingCursor) cursor = CachingCursor(cursor)

    // Loop over all contact information
    try {
    while (cursor.moveToNext()) {
      val id = cursor.getLongColumn(StructuredName.CONTACT_ID)
      val firstName = cursor.getStringColumn(StructuredName.GIVEN_NAME)
      val lastName = cursor.getStringColumn(StructuredName.FAMILY_NAME)
      // Only the first name row of a contact is kept; later ones are ignored.
      if (!map.contains(id)) {
        map[id] = FirstNameAndLastName(firstName, lastName)
      }
    }
    } finally {
      cursor.close()
    }
    return map
  }

  /**
   * Create a [PhoneContact] from the given [Cursor] and [FirstNameAndLastName].
   *
   * @param cursor the [Cursor] to read the contact information from.
   * @return the [PhoneContact].
   */
  private fun createContact(cursor: Cursor, firstNameAndLastName: FirstNameAndLastName?): PhoneContact {
    val displayName = cursor.getStringColumn(Phone.DISPLAY_NAME)
    val photoThumbnailUri = cursor.getStringColumn(Phone.PHOTO_THUMBNAIL_URI)
    val contactId = cursor.getLongColumn(Phone.CONTACT_ID)
    val starred = cursor.getIntColumn(Phone.STARRED)
    var firstName: String? = null
    var lastName: String? = null
    if (firstNameAndLastName != null) {
      firstName = firstNameAndLastName.firstName
      lastName = firstNameAndLastName.lastName
    }
    // Only a STARRED value of 1 counts as starred. The number and email lists start empty and
    // loadContacts fills them.
    return PhoneContact(displayName, photoThumbnailUri, contactId, starred == 1, ArrayList(), ArrayList(), firstName, lastName)
  }

/**
 * A Extension function to get the [Cursor] column value [Int].
 *
 * @receiver the current [Cursor].
 * @param columnName the column name to read the value from.
 * @return the column value as a [Int] or [Cursor.getInt].
 */
private fun Cursor.getIntColumn(columnName: String): Int = getColumn(columnName, this::getInt)

/**
 * A Extension function to get the [Cursor] column value [Long].
 *
 * @receiver the current [Cursor].
 * @param columnName the column name to read the value from.
 * @return the column value as a [Long] or [Cursor.getLong].
 */
private fun Cursor.getLongColumn(columnName: String): Long = getColumn(columnName, this::getLong)

/**
 * Returns all contacts for the given [phoneNumber].
 *
 * @param phoneNumber the number to search contacts for.
 * @return a list [PhoneContact].
 */
@JvmStatic
fun findContactsByNumber(phoneNumber: String): List<PhoneContact> {
  val result: MutableList<PhoneContact> = mutableListOf()
  // An empty number returns an empty list without a lookup.
  if (phoneNumber.isEmpty()) {
    return result
  }

  // The number is matched as given, with no normalisation here. Results are copied into a new
  // list, so callers cannot change the cached collection.
  contactsByPhoneNumber[PhoneNumber(phoneNumber, -1)]?.let {
    result.addAll(it)
  }
  return result
}

/**
 * A Extension function to get the [Cursor] column value [String].
 *
 * @receiver the current [Cursor].
 * @param columnName the column name to read the value from.
 * @return the column value as a [String] or [Cursor.getString].
 */
private fun Cursor.getStringColumn(columnName: String) = getColumn(columnName, this::getString)

  /**
   * A Extension function to get the [Cursor] column value.
   *
   * @receiver the current [Cursor].
   * @param columnName the column name to read the value from.
   * @param get the getter to use.
   * @return the column value.
   */
  private fun <T> Cursor.getColumn(columnName: String, get: (Int) -> T): T {
    return get(getColumnIndex(columnName))
  }

  private fun setContentResolver(contentResolver: ContentResolver?) {
    // Rejects null up front with IllegalArgumentException.
    contentResolverRef = WeakReference(contentResolver ?: throw IllegalArgumentException("Required value was null."))
  }

  private fun loadContacts(contentResolver: ContentResolver, useCachingCursor: Boolean) {
    // Emails and names are loaded first so that each phone row can attach them by contact id.
    val emailMap = loadEmails(contentResolver, useCachingCursor)
    val nameMap = loadNames(contentResolver, useCachingCursor)

    val uri = this.contentUris[ContentType.PhoneContent]!!
    // Only contacts that have at least one number are read.
    val selection = Contacts.HAS_PHONE_NUMBER + ">0"
    val projection = arrayOf(
      Phone.NUMBER,
      Phone.TYPE,
      Phone.DISPLAY_NAME,
      Phone.PHOTO_THUMBNAIL_URI,
      Phone.CONTACT_ID,
      Phone.STARRED
    )
    // Sorting by display name sets the order of contacts within each number's list.
    val sortOrder = Phone.DISPLAY_NAME + " ASC"
    var cursor = contentResolver.query(uri, projection, selection, null, sortOrder)
    if(null == cursor) {
      return
    }

    if(useCachingCursor) cursor = CachingCursor(cursor)
    try {
    while (cursor?.moveToNext() == true) {
      // A row that throws IllegalArgumentException is skipped, and the rest of the cursor is still
      // read.
      try {
        // Fetch number data
        val contactId = cursor.getLongColumn(Phone.CONTACT_ID)
        val number = cursor.getStringColumn(Phone.NUMBER)
        val numberType = cursor.getIntColumn(Phone.TYPE)
        val phoneNumber = PhoneNumber(number, numberType)
        // Add contact, if not yet existing
        var contact = contactsById[contactId]
        // The first row of a contact creates it and attaches its emails once. Later rows only add
        // numbers.
        if (contact == null) {
          contact = createContact(cursor, nameMap[contactId])
          contactsById[contactId] = contact
          val emails = emailMap[contactId]
          if (!(null == emails || emails.isEmpty())) {
            contact.emailList = contact.emailList.plus(emails)
          }
        }
        // Add number
        contact.numberList = contact.numberList.plus(phoneNumber)

        // Add contact to cache
        var contactList = contactsByPhoneNumber[phoneNumber]
        // One number can belong to several contacts, so each key maps to a list.
        if(null == contactList) {
          contactList = CopyOnWriteArrayList()
          contactsByPhoneNumber[phoneNumber] = contactList
        }
        contactList.add(contact)
      } catch (e: IllegalArgumentException) {
      }
    }
    } finally {
      cursor.close()
    }
  }

  /**
   * Keys for contentUris. All three must be present, because each loader requires its URI.
   */
  enum class ContentType {
    PhoneContent, DataContent, EmailContent
  }
}
