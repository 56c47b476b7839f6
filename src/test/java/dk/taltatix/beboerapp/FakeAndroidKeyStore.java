/*
 * Lets code that asks for the "AndroidKeyStore" provider run on the JVM. install registers one
 * FakeProvider, which hands out a FakeKeyStoreSpi and a FakeAesKeyGeneratorSpi per request. Both
 * share the static KEYS map. The generator writes each new key under the alias from its
 * KeyGenParameterSpec, and every key store instance reads, lists and deletes from that same map.
 * So a key created through one instance is seen by all others for as long as the class stays
 * loaded.
 */
package dk.taltatix.beboerapp;

import android.security.keystore.KeyGenParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * A JCA provider named "AndroidKeyStore" for JVM tests: Robolectric has none, so MasterKeys.getOrCreate and
 * EncryptedSharedPreferences fail with "KeyStoreException: AndroidKeyStore not found". It offers what those two
 * use: KeyStore "AndroidKeyStore" (in memory) and KeyGenerator "AES" that takes a KeyGenParameterSpec and stores
 * the key under its alias. The keys are plain software AES keys, so ciphers come from the usual providers.
 */
public final class FakeAndroidKeyStore {
    /**
     * Used both as the provider name and as the key store type, so
     * KeyStore.getInstance("AndroidKeyStore") and lookups by this provider name land here.
     */
    public static final String NAME = "AndroidKeyStore";
    /**
     * A ConcurrentHashMap, so instances on different threads share it, and engineAliases can
     * enumerate it while it changes without a ConcurrentModificationException. It rejects null
     * aliases and null keys with a NullPointerException.
     */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private FakeAndroidKeyStore() {}

    /**
     * synchronized together with the null check means repeated calls register the provider once.
     * addProvider appends it last, so a plain KeyGenerator.getInstance("AES") still resolves to an
     * earlier provider that offers AES.
     */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new FakeProvider());
        }
    }

    static final class FakeProvider extends Provider {
        FakeProvider() {
            super(NAME, "1.0", "In-memory AndroidKeyStore for tests");
            // Overriding newInstance builds the SPI directly instead of loading it by the class
            // name given to Service. Each request gets a fresh SPI, with state shared only through
            // KEYS.
            putService(new Service(this, "KeyStore", NAME, FakeKeyStoreSpi.class.getName(), null, null) {
                @Override
                public Object newInstance(Object param) {
                    return new FakeKeyStoreSpi();
                }
            });
            putService(new Service(this, "KeyGenerator", "AES", FakeAesKeyGeneratorSpi.class.getName(), null, null) {
                @Override
                public Object newInstance(Object param) {
                    return new FakeAesKeyGeneratorSpi();
                }
            });
        }
    }

    static final class FakeKeyStoreSpi extends KeyStoreSpi {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        /**
         * No certificates are ever held: both certificate lookups give null and
         * engineIsCertificateEntry is false.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * The creation date is the time of the call, not the time the key was stored.
         */
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        /**
         * Only Key objects can be stored; raw encoded keys and certificate entries throw.
         */
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Storing and loading do nothing, because KEYS is the only storage. A load(null) just lets
         * the KeyStore count as initialized.
         */
        @Override public void engineStore(OutputStream stream, char[] password) {}
        @Override public void engineLoad(InputStream stream, char[] password) {}
        @Override public void engineLoad(KeyStore.LoadStoreParameter param) {}
    }

    static final class FakeAesKeyGeneratorSpi extends KeyGeneratorSpi {
        /**
         * alias stays null until init with a KeyGenParameterSpec. keySize is in bits and defaults
         * to 256.
         */
        private String alias;
        private int keySize = 256;

        /**
         * The random source is ignored by every init, and this form keeps the current alias and
         * size.
         */
        @Override protected void engineInit(SecureRandom random) {}

        @Override protected void engineInit(int keysize, SecureRandom random) { keySize = keysize; }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            // Any other spec is rejected, including null, since instanceof is false for null.
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("expected KeyGenParameterSpec, got " + params);
            }
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            // A size of zero or less keeps the current value: 256, or whatever init with an int
            // set.
            if (spec.getKeySize() > 0) {
                keySize = spec.getKeySize();
            }
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // The key is a plain AES key from the JVM's providers, created with the size
                // chosen in init.
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(keySize);
                SecretKey key = generator.generateKey();
                // A generator that was never given a spec has no alias. Its key is returned but
                // not stored, which also keeps a null key out of the map.
                if (alias != null) {
                    KEYS.put(alias, key);
                }
                return key;
            } catch (NoSuchAlgorithmException e) {
                // AES should always be available on the JVM, so its absence is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }
}
