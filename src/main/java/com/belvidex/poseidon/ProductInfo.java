package com.belvidex.poseidon;

/**
 * Constants which define properties of the product itself, 
 * like product name, version, vendor, etc..<br>
 * <P>
 */
public class ProductInfo 
{
  // minor version part
  public static final String MINOR_VERSION_PART = "1";
  
  /** ENGINE_VERSION - identifies the release of the engine */
  public static final String ENGINE_VERSION = "0.984";
  
  /** RELEASE_VERSION - identifies the release of the Poseidon product */
  public static final String RELEASE_VERSION = "2.7";
  
  /** INTERNAL_VERSION - identifies the internal release of the Poseidon product */
  public static final String INTERNAL_VERSION = "0.1";
  
  /** TEMPLATE_VERSION - identifies the version of the system templates */
  public static final String TEMPLATE_VERSION = "1.2";
  
  /** EDITION_TITLE - identifies the Poseidon edition */
  public static final String EDITION_TITLE = "Community Edition";
  
  /** EDITION_NAME - identifies the Poseidon edition */
  public static final String EDITION_NAME = "Community Edition";
  
	// full product name
	public static final String FULL_PRODUCT_NAME = "Poseidon for UML";

	/** PRODUCT_NAME - the product base name */
	public static final String PRODUCT_NAME = "Poseidon";
	
  /** EDITION_LABEL - identifies the Poseidon edition */
  public static final String EDITION_LABEL = "Community Edition";
  
  /** PRODUCT_ID - identifies the product */
  public static final String PRODUCT_ID = "poseidon";
  
  /** EDITION_CODE - short code of the Poseidon edition */
  public static final String EDITION_CODE = "CE";
  
  /**
   * All of these hold "1", so they cannot be told apart by value, only by name. Static final
   * String constants are inlined at compile time, so changing one requires recompiling the classes
   * that read it.
   */
  public static final String PRODUCT = "1";
  
  public static final String LEVEL_TH = "1";
  
  public static final String PRODUCT_PREFIX = "1";
  
  public static final String PRODUCT_SUFFIX = "1";
  
  public static final String OTHER_FLAG = "1";
  
  public static final String LEVEL = "1";
  
  public static final String SOMETHING_ENABLED = "1";
  
  public static final String SOMETHING_DISABLED = "1";
	
  /** DOCUMENTATION_PATH - the path on the vendor's web site for the product documentation */
  public static final String DOCUMENTATION_PATH = "products/documentation";
  
  /**
   * These are literal tokens and must match the surrounding text character for character.
   */
  public static final String VELOCITY_DEST_PLACEHOLDER = "@velocity.dest@";
  public static final String SHORT_NAME_PLACEHOLDER = "@product.short@";
  /**
   * Resource path relative to the classpath root.
   */
  public static final String STATIC_STRUCTURE_TEMPLATE = "templates/LIB_StaticStructure.vm";
  /**
   * A class name held as a string is not checked by the compiler, so it must be updated by hand if
   * that class is renamed or moved.
   */
  public static final String RESOURCE_LOADER_CLASS = "com.belvidex.poseidon.generator.ClasspathEncryptedResourceLoader";
  
	// current Poseidon version
	public static final String VERSION = "0.9.4";
	/**
	 * The version parts are kept separately; VERSION is its own literal and is not built from
	 * them.
	 */
	public static final String MAJOR_VERSION_PART = "8";
	public static final String PATCH_VERSION_PART = "6";
	public static final String BUILD_NUMBER = "23";
	public static final String PELVILIX_VERSION = "1.61";
	
  // the vendor's name
  public static final String VENDOR_NAME = "ExampleVendor";

  /** WEBSITE_HOST - the domain name of the vendor's web server */
  public static final String WEBSITE_HOST = "www.vendor.example";
  
  // an email address for product announcements
  public static final String ANNOUNCE_EMAIL = "announce@vendor.example";

  // an email address for product inquiries
  public static final String INFO_EMAIL = "info@vendor-de.example";
  
  // an email address of the online forum
  public static final String FORUM_EMAIL = "forum@vendor.example";
  
  /**
   * Booleans held as strings, so compare with equals or Boolean parsing, not ==.
   */
  public static final String OTHER_FLAG_FALSE = "false";
  public static final String SOMETHING_ENABLED_TRUE = "true";
  public static final String SOMETHING_DISABLED_FALSE = "false";
  
} // ProductInfo
