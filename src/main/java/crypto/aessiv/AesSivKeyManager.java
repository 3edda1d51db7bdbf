/*
 * Manages AES-SIV keys stored as protobuf messages. It parses serialized keys and key formats,
 * requires both to ask for exactly 64 bytes, creates new keys from random bytes, and turns a
 * stored key into an Aead. The constructor hands KeyTypeManager a primitive factory that builds an
 * AesSiv from the raw key bytes, and newKeyFactory supplies the format side. The version and size
 * checks live in validateKey, while the factory's createKey uses whatever size the format gives
 * it.
 */
package crypto.aessiv;

import proto.AesSivKey;
import proto.AesSivKeyFormat;

import crypto.AesSiv;
import crypto.Random;
import crypto.Validators;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import primitive.Aead;
import primitive.KeyTypeManager;

/** This key manager produces new instances of {@code AesSiv} */
public final class AesSivKeyManager extends KeyTypeManager<AesSivKey> {
  /**
   * The anonymous factory turns the key's ByteString into a byte array for each AesSiv it builds,
   * and it passes on any of the listed JCE exceptions that AesSiv construction throws.
   */
  public AesSivKeyManager() {
    super(
        AesSivKey.class,
        new PrimitiveFactory<Aead, AesSivKey>(Aead.class) {
          @Override
          public Aead getPrimitive(AesSivKey key)
              throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                  BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            return new AesSiv(key.getKeyValue().toByteArray());
          }
        });
  }

  @Override
  public String getKeyType() {
    return "type.googleapis.com/google.crypto.tink.AesSivKey";
  }

  @Override
  public KeyData.KeyMaterialType getKeyMaterialType() {
    return KeyData.KeyMaterialType.SYMMETRIC;
  }

  @Override
  public AesSivKey parseKey(ByteString byteString) {
    return AesSivKey.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
  }

  @Override
  public void validateKey(AesSivKey key) throws GeneralSecurityException {
    Validators.validateVersion(key.getVersion());
    // Size is checked after the version, so a key with a bad version reports that error first; a
    // 32-byte key fails here with "invalid key size: 32".
    if (key.getKeyValue().size() != 64) {
        throw new InvalidKeyException("invalid key size: " + key.getKeyValue().size()
                + ". Valid keys must have 64 bytes.");
    }
  }

  @Override
  public KeyFactory<AesSivKeyFormat, AesSivKey> newKeyFactory() {
    return new KeyFactory<AesSivKeyFormat, AesSivKey>(AesSivKeyFormat.class) {
      @Override
      public void validateKeyFormat(AesSivKeyFormat format)
          throws InvalidAlgorithmParameterException {
        if (format.getKeySize() != 64) {
          throw new InvalidAlgorithmParameterException(
              "invalid key size: " + format.getKeySize() + ". Valid keys must have 64 bytes.");
        }
      }

      @Override
      public AesSivKeyFormat parseKeyFormat(ByteString byteString) {
        return AesSivKeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
      }

      @Override
      public AesSivKey createKey(AesSivKeyFormat format) {
        GeneratedMessageLite.Builder keyBuilder = AesSivKey.newBuilder();
        // Draws exactly format.getKeySize() random bytes without checking the count, so the key is
        // 64 bytes only when the format has passed validateKeyFormat.
        byte[] keyBytes = Random.randBytes(format.getKeySize());
        ByteString keyValue = ByteString.copyFrom(keyBytes, 0, keyBytes.length);
        // copyOnWrite comes before each direct write to the builder's instance, so the setters
        // change the builder's own copy of the message.
        keyBuilder.copyOnWrite();
        AesSivKey.setKeyValue((AesSivKey) keyBuilder.instance, keyValue);
        keyBuilder.copyOnWrite();
        AesSivKey.setVersion((AesSivKey) keyBuilder.instance);
        return (AesSivKey) keyBuilder.build();
      }
    };
  }
}
