/*
 * Builds elliptic-curve domain parameters over a prime field from six hex constants, plus a
 * key-pair generator bound to them. The instance fields are initialised in declaration order, and
 * each one reads those above it. The constructor then initialises the generator with the domain
 * parameters and a fresh SecureRandom.
 */
package app.crypto;

import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * ECC 椭圆曲线密码学引擎
 */
public class EccContext {
    
    /**
     * The entries are read by index as prime p, coefficient a, coefficient b, group order n, and
     * generator x and y. Reordering them changes the curve.
     */
    public static String[] curveHexParams = {
        "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF",
        "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC",
        "28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93",
        "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123",
        "32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7",
        "BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0"
    };
    
    public final BigInteger prime = new BigInteger(curveHexParams[0], 16);
    public final BigInteger curveA = new BigInteger(curveHexParams[1], 16);
    public final BigInteger curveB = new BigInteger(curveHexParams[2], 16);
    public final BigInteger order = new BigInteger(curveHexParams[3], 16);
    public final BigInteger generatorX = new BigInteger(curveHexParams[4], 16);
    public final BigInteger generatorY = new BigInteger(curveHexParams[5], 16);
    
    /**
     * The curve is y² = x³ + ax + b over the field of integers modulo prime.
     */
    public final ECCurve curve = new ECCurve.Fp(prime, curveA, curveB);
    public final ECFieldElement curveSpecX = curve.fromBigInteger(generatorX);
    public final ECFieldElement curveSpecY = curve.fromBigInteger(generatorY);
    /**
     * The generator point is built from its coordinates after they are mapped into the field and
     * converted back to BigInteger.
     */
    public final ECPoint domain = curve.createPoint(curveSpecX.toBigInteger(), curveSpecY.toBigInteger());
    /**
     * Bundles the curve, the generator point and the order n. The key generator needs all three to
     * draw private scalars below n.
     */
    public final ECDomainParameters signer =
        new ECDomainParameters(curve, domain, order);
    
    /**
     * Final, so it is assigned exactly once, in the constructor.
     */
    public final ECKeyPairGenerator engine;
    public static EccContext instance;
    
    public EccContext() {
        // Each instance gets its own SecureRandom. The engine is usable only after it is
        // initialised with both.
        SecureRandom secureRandom = new SecureRandom();
        signer.getN().bitLength();
        engine = new ECKeyPairGenerator();
        engine.init(new ECKeyGenerationParameters(signer, secureRandom));
    }
}
