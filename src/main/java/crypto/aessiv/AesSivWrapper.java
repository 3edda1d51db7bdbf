/*
 * Combines a PrimitiveSet of Aead keys into one Aead. Encryption always uses the primary entry and
 * puts its identifier in front of the ciphertext. Decryption first looks up keys by that prefix
 * and then falls back to raw keys. wrap only stores the set, so the set must hold a primary before
 * encrypt is called.
 */
package crypto.aessiv;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.logging.Logger;

import primitive.Aead;
import primitive.CryptoFormat;
import primitive.PrimitiveSet;
import primitive.PrimitiveWrapper;

import bytes.ByteUtil;

/** Wraps a set of {@link Aead} primitives into a single {@link Aead}. */
public final class AesSivWrapper implements PrimitiveWrapper<Aead> {
  public static final Logger logger = Logger.getLogger(AesSivWrapper.class.getName());

  @Override
  public Aead wrap(final PrimitiveSet<Aead> primitives) {
    WrappedAesSiv wrapped = new WrappedAesSiv();
    wrapped.primitives = primitives;
    return wrapped;
  }

  @Override
  public Class<Aead> getPrimitiveClass() {
    return Aead.class;
  }

  @Override
  public Class<Aead> getInputPrimitiveClass() {
    return Aead.class;
  }

  public static final class WrappedAesSiv implements Aead {
    public PrimitiveSet<Aead> primitives;

    @Override
    public byte[] encrypt(final byte[] plaintext, final byte[] associatedData)
                 throws GeneralSecurityException {
      // The output is the identifier followed by the ciphertext; a 5-byte identifier and a 40-byte
      // inner ciphertext give 45 bytes.
      return ByteUtil.concatenate(
            this.primitives.primary.getIdentifier(),
            ((Aead) this.primitives.primary.primitive).encrypt(plaintext, associatedData));
    }

    @Override
    public byte[] decrypt(final byte[] ciphertext, final byte[] associatedData)
                 throws GeneralSecurityException {
      // Try non-raw keys, whose ciphertexts start with a 5-byte prefix.
      if (ciphertext.length > 5) {
        // A ciphertext of 5 bytes or fewer skips this stage; for 30 bytes, bytes 0 to 4 pick the
        // keys and the other 25 bytes are decrypted.
        byte[] prefix = Arrays.copyOfRange(ciphertext, 0, 5);
        byte[] ciphertextNoPrefix =
            Arrays.copyOfRange(ciphertext, 5, ciphertext.length);
        for (PrimitiveSet.Entry<Aead> entry : this.primitives.getPrimitives(prefix)) {
          try {
            return entry.primitive.decrypt(ciphertextNoPrefix, associatedData);
          } catch (GeneralSecurityException e) {
            // A key whose prefix matches but fails is logged and the next entry is tried, so one
            // bad key does not block others with the same prefix.
            logger.info("ciphertext prefix matches a key, but cannot decrypt: " + e.toString());
            continue;
          }
        }
      }
      // Let's try raw keys.
      for (PrimitiveSet.Entry<Aead> entry : this.primitives.getPrimitives(CryptoFormat.RAW_PREFIX)) {
        try {
          // Raw keys get the whole ciphertext, prefix bytes included, and their failures are
          // dropped without logging.
          return entry.primitive.decrypt(ciphertext, associatedData);
        } catch (GeneralSecurityException e) {
          continue;
        }
      }
      // nothing works.
      throw new GeneralSecurityException("decryption failed");
    }
  }
}
